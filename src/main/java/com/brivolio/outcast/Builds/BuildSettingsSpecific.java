package com.brivolio.outcast.Builds;

import com.ixvinor.MPG.SharedFrame.Globals.BuildSettingsShared;
import com.ixvinor.MPG.SharedFrame.Globals.enXpkTextureMode;

public class BuildSettingsSpecific extends BuildSettingsShared
{
	// ==== TOKEN_OUTCAST_XPACK_INFO
	public static final boolean TOKEN_XPK_USE_STANALONE_APK = false;

	/**
	 * Main archive settings, read by ActivitySku when building XpackSetupData.
	 */
	public static final String TOKEN_XPK_MAIN_VERSION = "111";
	public static final String TOKEN_XPK_MAIN_JOBBCODE = "XPK_JOBB_PASSWORD_PLACEHOLDER";
	public static final String TOKEN_XPK_MAIN_ARCHIVE = "AssetContentDataZaa.zip";

	/**
	 * Patch settings are null, so code reading them must accept a missing patch archive.
	 */
	public static final String TOKEN_XPK_PATCH_VERSION = null;
	public static final String TOKEN_XPK_PATCH_JOBBCODE = null;
	public static final String TOKEN_XPK_PATCH_ARCHIVE = null;
	public static final String TOKEN_XPK_PATCH_BASENAME = null;



	// ==== TOKEN_GPLAY_LICENSE_KEY
	/**
	 * Google Play licence key, read by MPGGooglePlayManager. No key exists for this build: a
	 * placeholder, which the licence check refuses.
	 */
	public static final String TOKEN_GPLAY_LICENSE_KEY = "PLACEHOLDER_NO_LICENSE_KEY";

	// ==== TOKEN_XPACK_TEXMODE_PARAM
	public static final enXpkTextureMode TOKEN_XPACK_TEXMODE = enXpkTextureMode.XPK_TEXMODE_UNC;
}
