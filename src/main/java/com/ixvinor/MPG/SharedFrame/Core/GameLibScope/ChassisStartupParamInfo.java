package com.ixvinor.MPG.SharedFrame.Core.GameLibScope;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixvinor.MPG.Debug.I_FeedbackerUtils;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo.MpgFileStorageInfo;
import com.ixvinor.MPG.SharedFrame.Globals.enXpkTextureMode;
import com.ixvinor.MPG.SharedFrame.I_SkuQueryCallbacks;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Snapshot of package, title, device, path and locale values taken once at construction, then
 * serialized by CreateJsonStringForStartupParams. Only the manifest version fields and
 * supportedImageFormat are not final.
 */
public class ChassisStartupParamInfo {

    public final String strPkgName;

    public final int appProcessId;
    public String strAppManifestVersionName;
    public int valAppManifestVersionCode;

    public final String strTitleCodeName;
    public final String strTitleFullName;
    public final String strAppJarvisClientVersion;
    public final String strTitleChangeListNum;
    public final String strTitlePlatform;

    public final String strDeviceModelName;
    public final String strDeviceProductName;
    public final String strDeviceAosName;
    public final String strDeviceAosVersion;
    public final String strDeviceUniqueId;

    public final String strPathToApk;
    public final String strPathToXpk;
    public final String strPathToPrivStorage;
    public final String strPathToPrivTempDir;
    public final String strPathToDownloadedContent;
    public final String strPathToPubExternalImages;

    public final String strRelDirContentPrefix;

    public final String strLocaleLanguageCode;
    public final String strLocaleCountryCode;
    public final String strLocaleVariantCode;
    public final String strLocaleTimezoneOlsonId;

    public final String strDebugInfoDevTag;

    public int supportedImageFormat;

    private final Logger log = LoggerFactory.getLogger(getClass());

    public ChassisStartupParamInfo(ActivityPrime actPrime) {

        // We will want to use this SKU code as an adaptation point, when selecting where our resources
        // are pulled from, because we're almost certain to have separate content for each platform
        // and this provides a clear choice to make that selection from.
        I_SkuQueryCallbacks skuQueryCallbacks = actPrime.GetSkuQueryCallbacks();
        // This SKU code drives both the title switch and the content-prefix switch below. Both
        // switches must list the same cases, or a SKU silently falls into their defaults.
        I_SkuQueryCallbacks.enSkuProduct skuCode = skuQueryCallbacks.SkuQuery_GetCurrentSkuCode();

        strPkgName = actPrime.getPackageName();

        appProcessId = android.os.Process.myPid();

        try {
            PackageManager	mgrPackage = actPrime.getPackageManager();

            PackageInfo infoPkgMeta = mgrPackage.getPackageInfo(strPkgName, PackageManager.GET_META_DATA);

            strAppManifestVersionName = infoPkgMeta.versionName;
            valAppManifestVersionCode = infoPkgMeta.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback keeps both version fields set on every path, so the JSON always has a
            // value to send for them.
            log.warn("Lookup failure. Using default ManiVersions.");
            strAppManifestVersionName = "0.0.0";
            valAppManifestVersionCode = 0;
        }


        // TITLE INFO
        //......................................

        // This information is unlikely to change, so it is hard-coded
        String useThisFullName;
        // Final fields must be assigned exactly once on every path, so every case, including
        // default, sets both the code name and the full name.
        switch ( skuCode ) {
            case SKU_C4_GOOGLE:
                strTitleCodeName = "C4";
                useThisFullName = "This Means WAR!";
                break;

            case SKU_C4_TENCENT:
                strTitleCodeName = "C4TC";
                useThisFullName = "This Means QQ!";
                break;

            case SKU_OC_GOOGLE:
            // Two SKUs share one title code and name by falling through.
            case SKU_NAMOC_GOOGLE:
                strTitleCodeName = "TCG";
                useThisFullName = "Outcast Odyssey";
                break;

            // Unknown SKUs are logged and treated as the first title, so construction still
            // completes.
            default:
                log.warn("Unrecognized Sku");
                strTitleCodeName = "C4";
                useThisFullName = "This Means WAR!";
                break;
        }
        strTitleFullName = useThisFullName;

        // This information is unlikely to change, so it is hard-coded
        strAppJarvisClientVersion = "1.2.0";

        // This fixed value is also seeded into the feedbacker as "MpgClId" at the end of the
        // constructor.
        strTitleChangeListNum = "0";
        strTitlePlatform = "android"; // Literally. Not using a build config for this.

        // STARTUP PARAMETERS from the Device
        //......................................

        // This info has to come from the device.
        strDeviceModelName = Build.MODEL;
        strDeviceProductName = Build.PRODUCT;
        strDeviceAosName = Build.ID;
        strDeviceAosVersion = Build.VERSION.RELEASE;

        {
            // Yank device id info
            // This is not stored in a field because it is only used
            // inside the constructor.
            final MpgIdentityInfo infoIdentity = new MpgIdentityInfo(actPrime);
            // The ID is the stored value if one exists, otherwise the Android ID, otherwise a
            // random UUID. See MpgIdentityInfo.PickUniqueDeviceID.
            strDeviceUniqueId = infoIdentity.PickUniqueDeviceID(actPrime);
        } // Get rid of temp unique id info object.


        // Grab file path strings from the activity's MpgStorageInfo object.
        // This is not stored in a field because it is only used
        // inside the constructor.
        final MpgFileStorageInfo infoStorage = actPrime.GetMpgStorageInfo();

        // These paths are absolute. The content prefix set below is relative (for example
        // "assets/Content/C4Data"), not a full path.
        strPathToApk = infoStorage.GetFilePrivRootPackage().getAbsolutePath();
        strPathToXpk = infoStorage.GetFilePubObbPath().getAbsolutePath();
        strPathToPrivStorage = infoStorage.GetFilePrivFileStorage().getAbsolutePath();
        strPathToPrivTempDir = infoStorage.GetFilePrivTemp().getAbsolutePath();
        strPathToDownloadedContent = infoStorage.GetFilePrivGameDownloads().getAbsolutePath();
        strPathToPubExternalImages = infoStorage.GetFilePubExternalImages().getAbsolutePath();

        switch ( skuCode ) {
            case SKU_C4_GOOGLE:
                strRelDirContentPrefix = "assets/Content/C4Data";
                break;

            case SKU_C4_TENCENT:
                strRelDirContentPrefix = "assets/Content/C4TCData";
                break;

            case SKU_OC_GOOGLE:
            case SKU_NAMOC_GOOGLE:
                strRelDirContentPrefix = "assets/Content/outcast/Data";
                break;

            // An unknown SKU gets the bare "assets" prefix rather than a title folder.
            default:
                log.warn("Unrecognized SKU");
                strRelDirContentPrefix = "assets";
                break;
        }


        // Get locale data from Java
        Locale			infoLocale			= Locale.getDefault();
        strLocaleLanguageCode		= infoLocale.getLanguage();
        strLocaleCountryCode		= infoLocale.getCountry();
        strLocaleVariantCode		= infoLocale.getVariant();
        // A new SimpleDateFormat carries the default time zone, so this reads the device's zone.
        // getID gives an Olson ID such as "Europe/London".
        SimpleDateFormat		infoDateTime		= new SimpleDateFormat();
        TimeZone				tz					= infoDateTime.getTimeZone();
        strLocaleTimezoneOlsonId	= tz.getID();


        // Debug-Only Information
        strDebugInfoDevTag = "";


        // Other info
        enXpkTextureMode enmTextureMode = skuQueryCallbacks.SkuQuery_TextureFormatSupport();
        // Sent as a plain int, so the receiver must map EnumToInt values the same way.
        supportedImageFormat = enmTextureMode.EnumToInt();


        // SEED THE FEEDBACKER
        //......................................

        I_FeedbackerUtils feedback = actPrime.MAct_GetFeedbackerUtils();

        // Some values are placed in this class only because this object is expected to be
        // instantiated very early in the life cycle of the app. It is generally useful
        // information, and needs to be seeded into the feedbacker so that it isn't lost
        // if we go into an error cleanup state very quickly.
        feedback.FeedbackerUtils_SetMetaEntry("MpgDid", strDeviceUniqueId);
        feedback.FeedbackerUtils_SetMetaEntry("JarvisVersion", strAppJarvisClientVersion);
        feedback.FeedbackerUtils_SetMetaEntry("MpgClId", strTitleChangeListNum);
    }


    /**
     * Builds a root object holding seven nested objects. The key suffixes _str, _int and _jso mark
     * value types. Key names are what the reader looks up, so renaming one changes the contract.
     */
    public String CreateJsonStringForStartupParams() {

        JSONObject		jsoStartParamsRoot	= new JSONObject( );
        try {

            {
                // Create a json object from our APPBUNDLE-RELATED information
                JSONObject jsoParmsAppBundle	= new JSONObject();
                jsoParmsAppBundle.put("ApkPackageName_str", strPkgName);
                jsoParmsAppBundle.put("AppProcessId_int", appProcessId);
                // With org.json, putting a null value removes the key instead of writing JSON
                // null. A null version name is therefore simply absent.
                jsoParmsAppBundle.put("AppManifestVerName_str", strAppManifestVersionName);
                jsoParmsAppBundle.put("AppManifestVerCode_int", valAppManifestVersionCode);

                // Add this object to the root
                jsoStartParamsRoot.put("AppBundleInfo_jso", jsoParmsAppBundle);
            } // Delete jso references


            {
                // Create a json object from our AppTitle information
                JSONObject jsoParmsAppTitle	= new JSONObject();
                jsoParmsAppTitle.put("AppTitleCodeName_str", strTitleCodeName);
                jsoParmsAppTitle.put("AppTitleFullName_str", strTitleFullName);
                jsoParmsAppTitle.put("AppJarvisClientVersion_str", strAppJarvisClientVersion);
                jsoParmsAppTitle.put("AppTitleBuildChangelistId_str", strTitleChangeListNum);
                jsoParmsAppTitle.put("AppTitlePlatform_str", strTitlePlatform);

                // Add this object to the root
                jsoStartParamsRoot.put("AppTitleInfo_jso", jsoParmsAppTitle);
            } // Delete jso references


            {
                // Create a json object from our DEVICE information
                JSONObject jsoParmsDeviceInfo	= new JSONObject();
                jsoParmsDeviceInfo.put("DeviceModelName_str", strDeviceModelName);
                jsoParmsDeviceInfo.put("DeviceProductName_str", strDeviceProductName);
                jsoParmsDeviceInfo.put("DeviceAosName_str", strDeviceAosName);
                jsoParmsDeviceInfo.put("DeviceAosVersion_str", strDeviceAosVersion);
                jsoParmsDeviceInfo.put("DeviceUniqueId_str", strDeviceUniqueId);

                // Add this object to the root
                jsoStartParamsRoot.put("DeviceInfo_jso", jsoParmsDeviceInfo);
            } // Delete jso references


            {
                // Create a json object from our PATH/CONTENT information
                JSONObject  jsoParmsPathInfo = new JSONObject( );
                jsoParmsPathInfo.put("PathToApk_str", strPathToApk);
                jsoParmsPathInfo.put("PathToXpk_str", strPathToXpk);
                jsoParmsPathInfo.put("PathToPrivStorage_str", strPathToPrivStorage);
                jsoParmsPathInfo.put("GameContentPrefix_str", strRelDirContentPrefix);
                jsoParmsPathInfo.put("PathToPrivTempDir_str", strPathToPrivTempDir);
                jsoParmsPathInfo.put("PathToDownloadedContent_str", strPathToDownloadedContent);
                jsoParmsPathInfo.put("PathToPubExternalImages_str", strPathToPubExternalImages);

                // Add this object to the root
                jsoStartParamsRoot.put("PathsAndContentInfo_jso", jsoParmsPathInfo);
            } // Delete jso references


            {
                // Create a json object from our LOCALE information
                JSONObject jsoParmsLocaleInfo	= new JSONObject();
                jsoParmsLocaleInfo.put("LocaleLanguageCodeIso6391_str", strLocaleLanguageCode);
                jsoParmsLocaleInfo.put("LocaleCountryCodeIso31661_str", strLocaleCountryCode);
                // Country and variant are often empty strings, and they are still written.
                jsoParmsLocaleInfo.put("LocaleVariantCode_str", strLocaleVariantCode);
                jsoParmsLocaleInfo.put("LocaleTimezoneOlson_str", strLocaleTimezoneOlsonId);

                // Add this object to the root
                jsoStartParamsRoot.put("LocaleInfo_jso", jsoParmsLocaleInfo);
            } // Delete jso references


            {
                // Create a json object from our Debug Only information
                JSONObject jsoParmsDebugOnlyInfo = new JSONObject();
                jsoParmsDebugOnlyInfo.put("DebugInfoDevTag_str", strDebugInfoDevTag);

                // Add this object to the root
                jsoStartParamsRoot.put("DebugOnlyInfo_jso", jsoParmsDebugOnlyInfo);
            } // Delete jso references


            {
                // Create a json object to send other information
                JSONObject jsoParmsOtherInfo = new JSONObject();
                jsoParmsOtherInfo.put("SupportedImageFormat_int", supportedImageFormat);

                // Add this object to the root
                jsoStartParamsRoot.put("OtherInfo_jso", jsoParmsOtherInfo);
            } // Delete jso references

        } catch ( JSONException e ) {
            // A JSONException is only logged. The root built so far is still returned, so the
            // result can be partial but is never null.
            log.warn("Problem creating startup params");
        }

        // Now use the root object's toString method to generate the raw JSON text string
        String strJsonStartParams = jsoStartParamsRoot.toString( );
        return strJsonStartParams;
    }
}
