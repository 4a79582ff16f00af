package com.ixvinor.MPG.SharedFrame.Globals;

import com.ixvinor.MPG.SharedLib.Bridge.NativeChassis;

/**
 * Texture compression the expansion pack content is built for. EnumToInt gives the matching
 * NativeChassis.JNI_APP_TEXMODE_* value, which goes to native as "SupportedImageFormat_int".
 */
public enum enXpkTextureMode
{
	XPK_TEXMODE_UNDECLARED(NativeChassis.JNI_APP_TEXMODE_UNDECLARED),
	XPK_TEXMODE_UNC(NativeChassis.JNI_APP_TEXMODE_UNC),
	XPK_TEXMODE_PVR(NativeChassis.JNI_APP_TEXMODE_PVR),
	XPK_TEXMODE_ATI(NativeChassis.JNI_APP_TEXMODE_ATI),
	XPK_TEXMODE_S3C(NativeChassis.JNI_APP_TEXMODE_S3C),
	XPK_TEXMODE_ETC(NativeChassis.JNI_APP_TEXMODE_ETC);

	private final int jniTexMode;

	private enXpkTextureMode(final int jniValue)
	{
		jniTexMode = jniValue;
	}

	public int EnumToInt()
	{
		return jniTexMode;
	}
}
