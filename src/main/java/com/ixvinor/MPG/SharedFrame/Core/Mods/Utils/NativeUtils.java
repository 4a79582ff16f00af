package com.ixvinor.MPG.SharedFrame.Core.Mods.Utils;

import android.app.Activity;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.File.BridgeFileIO;
import com.ixvinor.MPG.SharedLib.Bridge.Utils.BridgeGuid;
import com.ixvinor.MPG.Utilities.HashUtils;

/**
 * Worker owning the utility bridges native calls on: GUIDs (BridgeGuid) and asset seeding from the
 * APK (BridgeFileIO). NativeOverseer builds one just before the native chassis, whose construction
 * may already call back, so both bridges are made in the constructor rather than in Worker_Startup.
 */
public class NativeUtils implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(NativeUtils.class.getName());

	private BridgeGuid bridgeGuid;
	private BridgeFileIO bridgeFileIO;

	public NativeUtils(Activity act) {
		bridgeGuid = new BridgeGuid(this);
		bridgeFileIO = new BridgeFileIO(act);
	}

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		bridgeFileIO.Bridge_Dispose();
		bridgeFileIO = null;
		bridgeGuid.Bridge_Dispose();
		bridgeGuid = null;
	}

	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt) {
	}
}
