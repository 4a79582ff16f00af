package com.ixvinor.MPG.SharedFrame.Net.Analyticals;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.Utilities.HashUtils;

/**
 * Registered place for the mobile app tracker; no tracking SDK is part of this build, so it does
 * nothing.
 */
public class AnalyticsMobileAppTracker implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(AnalyticsMobileAppTracker.class.getName());

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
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
