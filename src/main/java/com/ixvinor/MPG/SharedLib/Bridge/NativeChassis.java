/*
 * Creates and drives the native application core from Java. Construction first starts the JNI
 * bridge, then caches the activity's AssetManager and hands native construction a JSON string of
 * startup parameters together with that manager. The lifecycle methods (mounts, startup, pause,
 * resume, shutdown) each forward to one native call and keep no Java-side state. Bridge_Dispose
 * ends the bridge and drops the asset reference. The public constants are the texture-mode codes
 * and JSON key names that both sides must agree on.
 */
package com.ixvinor.MPG.SharedLib.Bridge;

import android.app.Activity;
import android.content.res.AssetManager;

import com.ixvinor.MPG.SharedFrame.Core.GameLibScope.ChassisStartupParamInfo;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeChassis
	implements I_BridgeDisposal
{
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	// The Java and Native/CPP functions need to agree about texture-formats and such.
	public static final int		JNI_APP_TEXMODE_UNDECLARED	= 0;
	/**
	 * These codes cross JNI as plain ints, so each value must match its native counterpart
	 * exactly; renumbering on only one side would make native code read the wrong format.
	 */
	public static final int		JNI_APP_TEXMODE_UNC = 1;	// Uncompressed
	public static final int		JNI_APP_TEXMODE_PVR = 2;	// PowerVR compression
	public static final int		JNI_APP_TEXMODE_ATI = 3;	// ATI (DXT-based) compression
	public static final int		JNI_APP_TEXMODE_S3C = 4;	// S3C compression
	public static final int		JNI_APP_TEXMODE_ETC = 5;	// Open GL's ETC e.g. Tegra and Mali

	// Start-up JSon Arguments.
	public static final String	STARTPARAMS_NODE_AppBundleInfo_jso						= "AppBundleInfo_jso";
	/**
	 * Node names label nested JSON objects in the startup parameters, and each string value is the
	 * constant's name without its prefix.
	 */
	public static final String	STARTPARAMS_NODE_AppTitleInfo_jso						= "AppTitleInfo_jso";
	public static final String	STARTPARAMS_NODE_DebugOnlyInfo_jso						= "DebugOnlyInfo_jso";
	public static final String	STARTPARAMS_NODE_DeviceInfo_jso							= "DeviceInfo_jso";
	public static final String	STARTPARAMS_NODE_LocaleInfo_jso							= "LocaleInfo_jso";
	public static final String	STARTPARAMS_NODE_MountPaths_jso							= "MountPaths_jso";
	public static final String	STARTPARAMS_NODE_OtherInfo_jso							= "OtherInfo_jso";
	public static final String	STARTPARAMS_NODE_PathsAndContentInfo_jso				= "PathsAndContentInfo_jso";
	/**
	 * Keys are matched as exact text, so changing a value here without changing the native side
	 * breaks the lookup for that field.
	 */
	public static final String	STARTPARAMS_JKEY_ApkPackageName_str						= "ApkPackageName_str";
	public static final String	STARTPARAMS_JKEY_AppJarvisClientVersion_str				= "AppJarvisClientVersion_str";
	public static final String	STARTPARAMS_JKEY_AppManifestVerCode_int					= "AppManifestVerCode_int";
	public static final String	STARTPARAMS_JKEY_AppManifestVerName_str					= "AppManifestVerName_str";
	public static final String	STARTPARAMS_JKEY_AppProcessId_int						= "AppProcessId_int";
	public static final String	STARTPARAMS_JKEY_AppTitleBuildChangelistId_str			= "AppTitleBuildChangelistId_str";
	public static final String	STARTPARAMS_JKEY_AppTitleCodeName_str					= "AppTitleCodeName_str";
	public static final String	STARTPARAMS_JKEY_AppTitleFullName_str					= "AppTitleFullName_str";
	public static final String	STARTPARAMS_JKEY_AppTitlePlatform_str					= "AppTitlePlatform_str";
	public static final String	STARTPARAMS_JKEY_DebugInfoDevTag_str					= "DebugInfoDevTag_str";
	public static final String	STARTPARAMS_JKEY_DeviceAosName_str						= "DeviceAosName_str";
	public static final String	STARTPARAMS_JKEY_DeviceAosVersion_str					= "DeviceAosVersion_str";
	public static final String	STARTPARAMS_JKEY_DeviceModelName_str					= "DeviceModelName_str";
	public static final String	STARTPARAMS_JKEY_DeviceProductName_str					= "DeviceProductName_str";
	public static final String	STARTPARAMS_JKEY_DeviceUniqueId_str						= "DeviceUniqueId_str";
	public static final String	STARTPARAMS_JKEY_GameContentPrefix_str					= "GameContentPrefix_str";
	public static final String	STARTPARAMS_JKEY_LocaleCountryCodeIso31661_str			= "LocaleCountryCodeIso31661_str";
	public static final String	STARTPARAMS_JKEY_LocaleLanguageCodeIso6391_str			= "LocaleLanguageCodeIso6391_str";
	public static final String	STARTPARAMS_JKEY_LocaleTimezoneOlson_str				= "LocaleTimezoneOlson_str";
	public static final String	STARTPARAMS_JKEY_LocaleVariantCode_str					= "LocaleVariantCode_str";
	public static final String	STARTPARAMS_JKEY_MainMountPath_str						= "MainMountPath_str";
	public static final String	STARTPARAMS_JKEY_PatchMountPath_str						= "PatchMountPath_str";
	public static final String	STARTPARAMS_JKEY_PathToApk_str							= "PathToApk_str";
	public static final String	STARTPARAMS_JKEY_PathToDownloadedContent_str			= "PathToDownloadedContent_str";
	public static final String	STARTPARAMS_JKEY_PathToPrivStorage_str					= "PathToPrivStorage_str";
	public static final String	STARTPARAMS_JKEY_PathToPrivTempDir_str					= "PathToPrivTempDir_str";
	public static final String	STARTPARAMS_JKEY_PathToPubExternalImages_str			= "PathToPubExternalImages_str";
	public static final String	STARTPARAMS_JKEY_PathToXpk_str							= "PathToXpk_str";
	public static final String	STARTPARAMS_JKEY_SupportedImageFormat_int				= "SupportedImageFormat_int";

	// SKU code. This should agree with DeviceInfo::enSkuProduct
	private static final int		JNI_APP_SKU_UNKNOWN			= 0;// android default, e.g. library builds
	private static final int		JNI_APP_SKU_AMAZON			= 1;
	private static final int		JNI_APP_SKU_GOOGLE			= 2;


	// The Asset Manager
	private AssetManager			mgrAssetsRef;


	/**
	 * mgrAssetsRef must be assigned before RouseTheNatives runs, because that method passes it to
	 * jniConstructChassis; swapping those two steps would hand native construction a null
	 * AssetManager.
	 */
	public NativeChassis(final Activity act, final ChassisStartupParamInfo infoChassisStartup)
	{
		// The JNI-bridge needs initialization before anything else, as
		// other functions can be called from within the native setup.
		jniBridgeInit();

		// Get our AssetManager object
		mgrAssetsRef	= act.getResources().getAssets();

		// Misc. setup
		RouseTheNatives(infoChassisStartup);
	}

	/**
	 * Only ends the bridge and clears the AssetManager reference; native shutdown work happens in
	 * AppShutdown, which this method does not call.
	 */
	@Override
	public void Bridge_Dispose()
	{
		// De-init Java bridge
		jniBridgeDone();

		// Disconnect references
		mgrAssetsRef	= null;
	}


	/**
	 * Runs once, from the constructor, its only caller since it is private. It builds the startup
	 * JSON from the parameter object and sends it with the cached AssetManager.
	 */
	private void RouseTheNatives(ChassisStartupParamInfo infoChassisParams)
	{
		String			strJsonStartParams;


		// Stringify the startup settings.
		strJsonStartParams	= infoChassisParams.CreateJsonStringForStartupParams();

		// Jump to JNI and construct the C++ instance
		jniConstructChassis(strJsonStartParams, mgrAssetsRef);
	}

	/**
	 * Native startup is a separate step from construction; the constructor only builds the native
	 * instance, and this call triggers the heavier start-up work afterwards.
	 */
	public void AppStartup(final Activity act) {
		// Call the CPP function to perform heavier start-up procedures.
		jniChassisStartup();
	}

	/**
	 * strJsonMountParams is passed to native code unchanged.
	 */
	public void AppInitializeMounts(String strJsonMountParams)
	{
		jniChassisInitializeMounts(strJsonMountParams);
	}
	public void AppShutdown(final Activity act) {
		// Call CPP function to perform de-init work on resource objects.
		jniChassisShutdown();
	}

	/**
	 * Pause and resume each map to a single native call with no Java-side flag, so repeated or
	 * out-of-order calls reach native code exactly as they arrive.
	 */
	public void AppResume(final Activity act) {
		// Notify the C++ side.
		jniChassisResume();
	}

	public void AppPause(final Activity act) {
		// Notify the C++ side.
		jniChassisPause();
	}

	// Native functions.
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	/**
	 * The AssetManager passed here is the one cached in mgrAssetsRef during construction.
	 */
	private final native void jniConstructChassis(final String strStartupJson, AssetManager mgrAssets);
	private final native void jniChassisInitializeMounts(String strJsonMountParams);
	private final native void jniChassisStartup();
	private final native void jniChassisShutdown();
	private final native void jniChassisResume();
	private final native void jniChassisPause();


}
