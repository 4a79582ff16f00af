/*
 * Activity that serves as the shared framework's activity and also answers its own SKU queries,
 * since both getters return this instance. It reports a fixed SKU code and builds expansion-pack
 * setup data and texture mode from compile-time build constants. Module registration is handed to
 * ModuleRegistryAppLayer with this activity's module manager.
 */
package com.brivolio.outcast;

import android.os.Bundle;

import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpackSetupData;
import com.ixvinor.MPG.SharedFrame.Globals.enXpkTextureMode;
import com.ixvinor.MPG.SharedFrame.I_SkuQueryCallbacks;
import com.brivolio.outcast.Builds.BuildSettingsSpecific;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivitySku extends ActivityPrime implements I_SkuQueryCallbacks
{
	private final Logger logSku = LoggerFactory.getLogger(this.getClass());


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.logSku.trace("Activity creation processing");
	}


	@Override
	public ActivityPrime MAct_GetActivityInstance()
	{
		return this;
	}


	@Override
	public void MAct_RegisterModules()
	{
		ModuleManager mgrModules = this.GetModuleManager();
		// The registry reaches back to this activity through the manager's foreman to read its SKU
		// callbacks.
		ModuleRegistryAppLayer.RegisterAppLayerModules(mgrModules);
	}


	@Override
	public I_SkuQueryCallbacks GetSkuQueryCallbacks()
	{
		return this;
	}

	@Override
	public enSkuProduct SkuQuery_GetCurrentSkuCode()
	{
		return enSkuProduct.SKU_NAMOC_GOOGLE;
	}


	@Override
	public XpackSetupData SkuQuery_GetXpackSetupData()
	{
		boolean useStandaloneApk = BuildSettingsSpecific.TOKEN_XPK_USE_STANALONE_APK;

		// The patch version, code and archive constants are null and useStandaloneApk is false, so
		// only the main-archive values are non-null here.
		XpackSetupData xpkSetupInfo = new XpackSetupData(useStandaloneApk ,BuildSettingsSpecific.TOKEN_XPK_MAIN_VERSION, BuildSettingsSpecific.TOKEN_XPK_MAIN_JOBBCODE, BuildSettingsSpecific.TOKEN_XPK_MAIN_ARCHIVE, BuildSettingsSpecific.TOKEN_XPK_PATCH_VERSION, BuildSettingsSpecific.TOKEN_XPK_PATCH_JOBBCODE, BuildSettingsSpecific.TOKEN_XPK_PATCH_ARCHIVE);
		return xpkSetupInfo;
	}


	@Override
	public enXpkTextureMode SkuQuery_TextureFormatSupport()
	{
		return BuildSettingsSpecific.TOKEN_XPACK_TEXMODE;
	}
}
