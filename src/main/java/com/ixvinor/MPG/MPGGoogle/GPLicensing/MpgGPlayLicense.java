package com.ixvinor.MPG.MPGGoogle.GPLicensing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.PreferenceObfuscator;
import com.google.android.vending.licensing.ResponseData;
import com.ixvinor.MPG.AppLayer.Api.I_MActivity;
import com.ixvinor.MPG.MPGGoogle.MpgGooglePresence;
import com.ixvinor.MPG.Utilities.DeviceInfo.MpgDeviceInfo;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpgGPlayLicense
{
    /**
     * Filled by storeXPKInfo after an accepted check; until then it is the empty holder created in
     * SetupAuthenticator, with null URLs and zero sizes.
     */
    public ExpansionPackServerInfo              xpkInfo;

    private static final String TAG = "MpgGPlayLicense";

    private final I_MActivity<? extends Activity>   mactOwner;
    private final String                            strClientApiKey;
    private final MpgGooglePresence                 googlePresence;
    private final GPLicenseCheckReply               cbServerReply;
    /**
     * Becomes true as soon as ExecuteLicenseCheck is called, before any reply has arrived.
     */
    private boolean                                 flagDidExecuteAtLeastOnce       = false;
    /**
     * Set only by the reply's allow(); nothing in this class sets it back to false.
     */
    private boolean                                 flagAppIsLicensed               = false;

    /** Pending client callback - set BEFORE starting the license verification,
     *  cleared once the server reply has been passed on.
     */
    private I_MGooLicenseCallbacks                  cbPendingClientCallbacks;

    private MPGLicensePolicy                        licenseCheckerPolicy;
    private LicenseChecker                          licenseChecker;

    private final Logger                        log = LoggerFactory.getLogger(getClass());


    /**
     * Builds the checker at once, so the owner must already return a live Activity from
     * MAct_GetActivityInstance; appApiKey is the key handed to LicenseChecker.
     */
    public MpgGPlayLicense( final MpgGooglePresence presence
                            , final I_MActivity<? extends Activity> mact
                            , final String appApiKey
    ) {
        mactOwner           = mact;
        strClientApiKey     = appApiKey;
        googlePresence      = presence;
        cbServerReply       = new GPLicenseCheckReply(this);

        SetupAuthenticator();
    }

    public String   GetClientApiKey()           { return strClientApiKey;}
    public boolean  HaveWeCheckedAlready()      { return flagDidExecuteAtLeastOnce; }
    public boolean  IsAppLicensed_FromCache()   { return flagAppIsLicensed; }


    /**
     * APK expansion policy that also persists the expansion file information
     * in its own obfuscated preferences.
     */
    class MPGLicensePolicy extends APKExpansionPolicy
    {
        // preferences used to store expansion file information
        private final static String XPK_PREFS_FILE = "com.brivolio.MPG.APKExpansionPolicyXPK";
        private final static String PREF_NUM_XPKS = "numXPKs";
        private final static String PREF_XPK_SIZE_MAIN = "XPKSizeMain";
        private final static String PREF_XPK_SIZE_PATCH = "XPKSizePatch";
        private final static String PREF_XPK_URL_MAIN = "XPKURLMain";
        private final static String PREF_XPK_URL_PATCH = "XPKURLPatch";
        private final static String PREF_XPK_FILENAME_MAIN = "XPKFilenameMain";
        private final static String PREF_XPK_FILENAME_PATCH = "XPKFilenamePatch";

        /**
         * Missing preferences read as zero expansion files and zero sizes, so a first run restores
         * nothing.
         */
        private final static String DEFAULT_NUM_XPKS = "0";
        private final static String DEFAULT_XPK_SIZE = "0";
        protected PreferenceObfuscator mXPKPreferences;

        private final Logger log = LoggerFactory.getLogger(getClass());

        /**
         * Restores the cached entries. A stored count of 0 restores nothing, 1 restores only slot
         * 0 (main), and 2 or more restore slot 0 and slot 1 (patch).
         */
        public MPGLicensePolicy(Context context, Obfuscator obfuscator) {
            super(context, obfuscator);

            SharedPreferences prefs = context.getSharedPreferences(XPK_PREFS_FILE, Context.MODE_PRIVATE);
            mXPKPreferences = new PreferenceObfuscator(prefs, obfuscator);

            long numXPKs = Long.parseLong(mXPKPreferences.getString(PREF_NUM_XPKS, DEFAULT_NUM_XPKS));
            if (numXPKs > 0)
            {
                long xpkSize = Long.parseLong(mXPKPreferences.getString(PREF_XPK_SIZE_MAIN, DEFAULT_XPK_SIZE));
                String xpkFilename = mXPKPreferences.getString(PREF_XPK_FILENAME_MAIN, "");
                String xpkURL = mXPKPreferences.getString(PREF_XPK_URL_MAIN, "");
                setExpansionFileSize(0, xpkSize);
                setExpansionURL(0, xpkURL);
                setExpansionFileName(0, xpkFilename);

                if (numXPKs > 1)
                {
                    xpkSize = Long.parseLong(mXPKPreferences.getString(PREF_XPK_SIZE_PATCH, DEFAULT_XPK_SIZE));
                    xpkFilename = mXPKPreferences.getString(PREF_XPK_FILENAME_PATCH, "");
                    xpkURL = mXPKPreferences.getString(PREF_XPK_URL_PATCH, "");
                    setExpansionFileSize(1, xpkSize);
                    setExpansionURL(1, xpkURL);
                    setExpansionFileName(1, xpkFilename);
                }
            }
        }

        /**
         * Stores the expansion file information when the server reports the app as licensed.
         */
        @Override
        public void processServerResponse(int response, ResponseData rawData)
        {
            // The base policy must parse the response first, because the URLs, names and sizes
            // read below come from that parse.
            super.processServerResponse(response, rawData);

            // Only a licensed reply rewrites the cache; any other reply keeps whatever an earlier
            // licensed reply stored.
            if (response == Policy.LICENSED)
            {
                long numXPKs = getExpansionURLCount();
                // The count is saved even when it is zero. For example, after a reply with one
                // file the count becomes 1, and older patch keys stay in the file. The constructor
                // ignores those keys because it reads the patch slot only when the count exceeds
                // 1.
                mXPKPreferences.putString(PREF_NUM_XPKS, Long.toString(numXPKs));

                if (numXPKs > 0)
                {
                    String xpkUrl = getExpansionURL(0);
                    String xpkFilename = getExpansionFileName(0);
                    long xpkSize = getExpansionFileSize(0);
                    mXPKPreferences.putString(PREF_XPK_SIZE_MAIN, Long.toString(xpkSize));
                    mXPKPreferences.putString(PREF_XPK_FILENAME_MAIN, xpkFilename);
                    mXPKPreferences.putString(PREF_XPK_URL_MAIN, xpkUrl);

                    if (numXPKs > 1)
                    {
                        xpkUrl = getExpansionURL(1);
                        xpkFilename = getExpansionFileName(1);
                        xpkSize = getExpansionFileSize(1);
                        mXPKPreferences.putString(PREF_XPK_SIZE_PATCH, Long.toString(xpkSize));
                        mXPKPreferences.putString(PREF_XPK_FILENAME_PATCH, xpkFilename);
                        mXPKPreferences.putString(PREF_XPK_URL_PATCH, xpkUrl);
                    }
                }

                // The count and entries put above are saved by this commit.
                mXPKPreferences.commit();
            }
        }
    }

    private void SetupAuthenticator()
    {
        Activity    thatActivityGuy = mactOwner.MAct_GetActivityInstance();
        Context     con = thatActivityGuy.getApplicationContext();

        // salt for the obfuscator: placeholder, replace with 20 random bytes
        byte[] feed = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        String strPackageName = thatActivityGuy.getPackageName();
        String strUniqueEnoughDeviceId = MpgDeviceInfo.MakeSomeUniqueDeviceId(thatActivityGuy);

        AESObfuscator obfuscator = new AESObfuscator(feed, strPackageName, strUniqueEnoughDeviceId);
        licenseCheckerPolicy = new MPGLicensePolicy(con, obfuscator);

        xpkInfo = new ExpansionPackServerInfo();

        licenseChecker = new LicenseChecker(
                con, licenseCheckerPolicy,
                strClientApiKey);
    }

    /**
     * Prefixes the string with "?" so it parses as a URI query, then maps each name to its value;
     * for a repeated name the later value wins. A syntax error is thrown while the URI is built,
     * before any parsing, so it is logged and an empty map is returned.
     */
    private Map<String, String> decodeExtras(String extras) {
        Map<String, String> results = new HashMap<>();
        try {
            URI rawExtras = new URI("?" + extras);
            List<NameValuePair> extraList = URLEncodedUtils.parse(rawExtras, "UTF-8");
            for (NameValuePair item : extraList) {
                results.put(item.getName(), item.getValue());
            }
        } catch (URISyntaxException e) {
            Log.w(TAG, "Invalid syntax error while decoding extras data from server.");
        }
        return results;
    }

    /**
     * Copies the policy's current expansion data into xpkInfo. A URL field is set only when the
     * policy reports enough URLs and the text forms a valid URL. Otherwise it keeps its previous
     * value, which is null for a fresh holder.
     */
    public void storeXPKInfo()
    {
        xpkInfo.strXpkFilenameMain  = licenseCheckerPolicy.getExpansionFileName(0);
        xpkInfo.strXpkFilenamePatch = licenseCheckerPolicy.getExpansionFileName(1);


        String  strUrl;
        if (licenseCheckerPolicy.getExpansionURLCount()> 0)
        {
            strUrl   = licenseCheckerPolicy.getExpansionURL(0);
            try         { xpkInfo.urlXpkMain = new URL(strUrl); } catch (MalformedURLException ex)              { log.warn("Malformed main XPK url"); }

            if (licenseCheckerPolicy.getExpansionURLCount()>1)
            {
                strUrl   = licenseCheckerPolicy.getExpansionURL(1);
                try         { xpkInfo.urlXpkPatch = new URL(strUrl); } catch (MalformedURLException ex)          { log.warn("Malformed patch XPK url"); }
            }
        }

        xpkInfo.numXpkFilesizeMain  = licenseCheckerPolicy.getExpansionFileSize(0);
        xpkInfo.numXpkFilesizePatch = licenseCheckerPolicy.getExpansionFileSize(1);
    }

    /**
     * Receives the LicenseChecker result. Each method relies on ExecuteLicenseCheck having set the
     * pending callback. It notifies that callback and then clears it, so the next check starts
     * with no request pending.
     */
    private class GPLicenseCheckReply implements LicenseCheckerCallback
    {
        private final MpgGPlayLicense parent;

        public GPLicenseCheckReply(MpgGPlayLicense parentInstance)  { parent = parentInstance; }

        /**
         * Marks the app licensed and reports Accepted; xpkInfo is refreshed only after the client
         * callback has returned.
         */
        @Override
        public void allow(int reason) {
            log.trace("reason: " + reason);

            parent.flagAppIsLicensed = true;
            parent.cbPendingClientCallbacks.GPLicense_VerificationResponse(I_MGooLicenseCallbacks.enGPLicenseResponse.GPLICENSE_Accepted);
            parent.cbPendingClientCallbacks = null;         // clear 'pending' flag

            // Should allow user access.
            parent.storeXPKInfo();
        }

        @Override
        public void dontAllow(int reason) {
            log.trace("reason: " + reason);

            // Should not allow access.
            parent.cbPendingClientCallbacks.GPLicense_VerificationResponse(I_MGooLicenseCallbacks.enGPLicenseResponse.GPLICENSE_Rejected);
            parent.cbPendingClientCallbacks = null;         // clear 'pending' flag
        }

        /**
         * Setup or call errors inside the licensing library reach the client as SuggestRetry
         * rather than Rejected.
         */
        @Override
        public void applicationError(int reason) {
            log.trace("reason: " + reason);

            // The license checker library was set up or called incorrectly.
            parent.cbPendingClientCallbacks.GPLicense_VerificationResponse(I_MGooLicenseCallbacks.enGPLicenseResponse.GPLICENSE_SuggestRetry);
            parent.cbPendingClientCallbacks = null;         // clear 'pending' flag

        }
    }

    /**
     * Starts an asynchronous check whose outcome arrives through GPLicenseCheckReply. If a
     * previous request is still pending, only a warning is logged and its callback is replaced, so
     * the reply goes to the newest caller.
     */
    public void    ExecuteLicenseCheck(I_MGooLicenseCallbacks cbLicenseCheckResponse)
    {
        log.trace("Authenticating");

        if (cbPendingClientCallbacks != null)
        {
            log.warn("Pending request not cleared - possible overlap or other issue");
        }

        flagDidExecuteAtLeastOnce   = true;
        cbPendingClientCallbacks    = cbLicenseCheckResponse;
        licenseChecker.checkAccess(cbServerReply);
    }


    /**
     * Call when the owner is going away; cleanup is handed to LicenseChecker.onDestroy.
     */
    public void Discarding()
    {
        licenseChecker.onDestroy();
    }
}
