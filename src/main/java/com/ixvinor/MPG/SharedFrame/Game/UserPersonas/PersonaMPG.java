package com.ixvinor.MPG.SharedFrame.Game.UserPersonas;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Game.BridgeGamePersona;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user's persistent key/value store for native, through BridgeGamePersona. Values live in a
 * private shared preferences file, so they last across runs. Getters return the caller's default
 * when the key is absent.
 */
public class PersonaMPG implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(PersonaMPG.class.getName());

	final static public String PREFS_NAME = "com.ixvinor.mpgpersona";

	private Activity actOwner;
	private SharedPreferences prefsPersona;
	private BridgeGamePersona bridgePersona;
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		actOwner = mgrOwner.GetOwningActivity();
		// The store is ready before the bridge, since native may call as soon as it is attached.
		prefsPersona = actOwner.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		bridgePersona = new BridgeGamePersona(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		bridgePersona.Bridge_Dispose();
		bridgePersona = null;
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

	// **** Store, called from native through the bridge ------------------------

	public void SetBoolForKey(final String key, final boolean val) {
		prefsPersona.edit().putBoolean(key, val).apply();
	}

	public boolean GetBoolForKey(final String key, final boolean defaultVal) {
		return prefsPersona.getBoolean(key, defaultVal);
	}

	public void SetIntForKey(final String key, final int val) {
		prefsPersona.edit().putInt(key, val).apply();
	}

	public int GetIntForKey(final String key, final int defaultVal) {
		return prefsPersona.getInt(key, defaultVal);
	}

	public void SetFloatForKey(final String key, final float val) {
		prefsPersona.edit().putFloat(key, val).apply();
	}

	public float GetFloatForKey(final String key, final float defaultVal) {
		return prefsPersona.getFloat(key, defaultVal);
	}

	public void SetStringForKey(final String key, final String val) {
		prefsPersona.edit().putString(key, val).apply();
	}

	public String GetStringForKey(final String key, final String defaultVal) {
		return prefsPersona.getString(key, defaultVal);
	}

	/**
	 * Tells Android's backup service the store changed, so it is backed up at its next pass.
	 */
	public void RequestBackup() {
		new BackupManager(actOwner).dataChanged();
	}

	/**
	 * Asks Android's backup service to restore the store from the latest backup set.
	 */
	public void RequestRestore() {
		int result = new BackupManager(actOwner).requestRestore(new RestoreObserver() {
			@Override
			public void restoreFinished(int error) {
				log.trace("Persona restore finished: " + error);
			}
		});
		log.trace("Persona restore requested: " + result);
	}
}
