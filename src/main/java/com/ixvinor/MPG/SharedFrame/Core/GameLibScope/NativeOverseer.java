/*
 * Worker that owns the native chassis bridge and ties it to the module manager's lifecycle. The
 * constructor gathers the startup parameters and creates the chassis. Startup, resume and pause
 * forward to the chassis with the owning activity, and shutdown disposes of it.
 */
package com.ixvinor.MPG.SharedFrame.Core.GameLibScope;

import android.app.Activity;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Core.Mods.Utils.NativeUtils;
import com.ixvinor.MPG.SharedLib.Bridge.NativeChassis;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeOverseer	implements I_MWorker<ModuleManager> {

	/**
	 * Derived from the class name, so every instance reports the same tag.
	 */
	public static final int MOD_TAG			= HashUtils.GenHash( NativeOverseer.class.getName() );

	private NativeUtils		nativeUtils		= null;

	private final		Activity		actOwner;

	private NativeChassis	jniChassis;

	private final Logger		log = LoggerFactory.getLogger(getClass());


	public NativeOverseer(Activity act) {
		super();

		nativeUtils = new NativeUtils(act);
		actOwner = act;

		// This is just how we construct this object
		log.trace("Preparing chassis startup parameters");
		// The cast requires the activity to be an ActivityPrime; the parameters must exist before
		// the chassis, which receives them at construction.
		ChassisStartupParamInfo infoChassisStartup = new ChassisStartupParamInfo( (ActivityPrime)act );
		jniChassis = new NativeChassis( act, infoChassisStartup );
	}

	public NativeChassis	getChassis( ) {
		return jniChassis;
	}

	@Override
	public int Worker_GetTag( ) {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgr) {
		jniChassis.AppStartup( actOwner );
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgr) {
		// The chassis is shut down, then disposed, then released; no other lifecycle call may
		// follow, because the field is null afterwards.
		jniChassis.AppShutdown( actOwner );

		jniChassis.Bridge_Dispose();

		// Let the object die.
		jniChassis = null;

	}

	@Override
	public void Worker_Update(ModuleManager mgr, float dt) {
		// Nothing Yet
	}

	@Override
	public void Worker_Resume(ModuleManager mgr) {
		jniChassis.AppResume( actOwner );

	}

	@Override
	public void Worker_Pause(ModuleManager mgr) {
		jniChassis.AppPause( actOwner );
	}

}
