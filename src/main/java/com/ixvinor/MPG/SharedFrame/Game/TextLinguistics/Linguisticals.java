package com.ixvinor.MPG.SharedFrame.Game.TextLinguistics;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Game.TextLinguistics.BridgeTextL18Ning;
import com.ixvinor.MPG.Utilities.HashUtils;

/**
 * Worker owning BridgeTextL18Ning: localised game text is looked up by key in native.
 */
public class Linguisticals implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(Linguisticals.class.getName());

	private BridgeTextL18Ning bridgeText;

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		bridgeText = new BridgeTextL18Ning(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		bridgeText.Bridge_Dispose();
		bridgeText = null;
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

	/**
	 * Valid between Worker_Startup and Worker_Shutdown; returns whatever native gives for the key.
	 */
	public String GetLocalizedText(final String strGameTextKLangId) {
		return bridgeText.GetLocalizedText(strGameTextKLangId);
	}
}
