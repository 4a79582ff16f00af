/*
 * Chooses and keeps a per-install device ID string, stored in a private SharedPreferences file in
 * encoded form rather than as plain text. PickUniqueDeviceID first tries the stored value. Failing
 * that, it takes the platform ANDROID_ID, or a random UUID when that ID is null or on a known-bad
 * list, and saves it with a flag recording which source was used. SimEncode and SimDecode are
 * inverse chains of a filler character, a byte XOR, a 13-letter rotation and Base64.
 * OverrideDeviceIdUsingServerValue writes a replacement into the same key.
 */
package com.ixvinor.MPG.SharedFrame.Core.GameLibScope;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpgIdentityInfo {
    /**
     * All reads and writes use this one private preferences file: the ID sits under the DidValue
     * key, and the two boolean keys record whether it was generated or overridden.
     */
    private static final String PREFS_NAME				= "com.ixvinor.shutdowntag";
    private static final String PREFS_KEY_DidValue		= "didValue_str";
    private static final String PREFS_KEY_IsGenerated	= "isGenerated_bool";
    private static final String PREFS_KEY_IsOverride	= "isOverride_bool";

    private static final boolean ALWAYS_GENERATE_DID = false;

    private final		Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Supplies the SharedPreferences used by the load, save and override methods;
     * PickUniqueDeviceID uses its own activity argument only for the content resolver.
     */
    final Activity			actOwner;

    public MpgIdentityInfo(Activity activity) {
        actOwner = activity;
    }


    /**
     * A stored value wins, so after the first run the result stays the same even if ANDROID_ID
     * changes; a new value is chosen and saved only when nothing is stored.
     */
    public String PickUniqueDeviceID( Activity act ) {
        // Try to reload from quasi-permanent storage.
        String strExistingDeviceID = LoadDeviceIdFromQuasiPermStorage( );
        if ( strExistingDeviceID != null ) {
            log.trace("DID Reloaded");
        } else {

            // The android id is our preferred seed for the mpgDID
            String strAndroidId = Settings.Secure.getString( act.getContentResolver( ), Settings.Secure.ANDROID_ID );
            // A null or known-bad ANDROID_ID sends control to the UUID branch, so a random ID is
            // made once per install and reloaded afterwards.
            boolean shouldGenerate = IsBadAndroidId( strAndroidId );

            if ( !shouldGenerate ) {
                log.trace("AID for DID");
                // The Android ID is saved flagged as not generated.
                SaveDeviceIdToQuasiPermStorage( strAndroidId, false );
                strExistingDeviceID = strAndroidId;
            } else {
                String strGenerated = MakeUuidAsDeviceId( );
                log.trace("DID Generated");
                SaveDeviceIdToQuasiPermStorage( strGenerated, true );
                strExistingDeviceID = strGenerated;
            }

        }



        return strExistingDeviceID;
    }


    /**
     * Returns true for null and for any value equal, ignoring case, to a listed ID; any other
     * non-null string counts as good.
     */
    private boolean IsBadAndroidId( String strAndy ) {
        boolean isBad = true;	// Assume the worst.

        // Known-bad values.
        if (strAndy != null) {
            String[] strzKnownBadAid = { "9774d56d682e549c", "0123456789ABCDEF" };

            for (String strKnown : strzKnownBadAid) {
                if (strKnown.compareToIgnoreCase(strAndy) == 0) {
                    return true;
                }
            }

            // Nope, not a known-bad
            isBad = false;
        }

        return isBad;
    }

    /**
     * Each call gives a new random UUID in its 36-character dashed text form.
     */
    private String MakeUuidAsDeviceId( ) {
        UUID uuid = UUID.randomUUID();
        String strUuid = uuid.toString( );
        log.trace("Generated UUID: " + strUuid);
        return strUuid;
    }

    /**
     * Joins the IMEI and IMSI reported by the telephony service with dashes; returns null when the
     * service is absent or reports neither value.
     */
    private final String YankTelephonyCode( Activity act ) {
        // Get the telephony manager
        TelephonyManager mgrTelephony = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
        String strResult = null;

        if (mgrTelephony == null) {
            log.trace("No telephony");
        } else {
            // Get the IMEI
            final String strImei = mgrTelephony.getDeviceId( );
            log.trace("IMEI: " + strImei);

            if ( strImei != null && strImei.length() > 0 ) {
                strResult = strImei;
            }


            // Get the IMSI
            final String strImsi = mgrTelephony.getSubscriberId( );
            log.trace("IMSI: " + strImsi);
            if ( strImsi != null && strImsi.length() > 0 ) {
                if ( strResult.length() > 0 ) {
                    strResult += "-";
                }

                strResult += strImsi + "-" + strImsi;
            }
        }

        return strResult;
    }

    private final String YankHardwareNumber( ) {
        // Get the unique hardware serial number from the device
        final String strHardwareId = Build.SERIAL;
        log.trace("HwId: " + strHardwareId);
        return strHardwareId;
    }

    /**
     * Makes the same choice as the fallback in PickUniqueDeviceID but stores nothing, so a bad
     * ANDROID_ID yields a different UUID on every call.
     */
    private final String YankAndroidId( Activity act ) {
        String strAndroidId = Settings.Secure.getString( act.getContentResolver( ), Settings.Secure.ANDROID_ID );
        boolean shouldGenerate = IsBadAndroidId( strAndroidId );

        // Override that info with a generated value if we got a known-bad id
        if ( shouldGenerate ) {
            String strGenerated = MakeUuidAsDeviceId( );
            log.trace("DID Generated");
            strAndroidId = strGenerated;
        }

        return strAndroidId;
    }

    /**
     * A null result is what makes PickUniqueDeviceID choose and save a new ID; a stored value goes
     * through SimDecode first.
     */
    private String LoadDeviceIdFromQuasiPermStorage( ) {
        SharedPreferences	prefs		= actOwner.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
        String				strEncoded	= prefs.getString( PREFS_KEY_DidValue, null );
        String				strResult	= null;

        if ( strEncoded != null ) {
            strResult = SimDecode( strEncoded );
        }

        return strResult;
    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory preferences at once, so a
     * load later in the same process sees the new value.
     */
    private void SaveDeviceIdToQuasiPermStorage( String strDeviceId, boolean wasGenerated ) {
        SharedPreferences		prefs		= actOwner.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
        SharedPreferences.Editor prefsEd	= prefs.edit();
        String					strDeviceIdEncoded;

        // Result of call to SimEncode is never NULL
        strDeviceIdEncoded = SimEncode( strDeviceId );

        prefsEd.putBoolean( PREFS_KEY_IsGenerated,	wasGenerated );
        prefsEd.putString( PREFS_KEY_DidValue,		strDeviceIdEncoded );
        prefsEd.apply();
    }

    /**
     * Replaces the stored ID and sets the override flag, encoding the value with the rotation
     * followed by Base64.
     */
    public void OverrideDeviceIdUsingServerValue( String strOverrideDeviceId ) {
        SharedPreferences		prefs		= actOwner.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
        SharedPreferences.Editor prefsEd	= prefs.edit();

        // Add obfuscation here too
        final String strMiddle				= ThreeAndTenRotation( strOverrideDeviceId );
        final String strDeviceIdEncoded		= Base64.encodeToString( strMiddle.getBytes(), Base64.DEFAULT );

        prefsEd.putBoolean( PREFS_KEY_IsOverride, true );
        prefsEd.putString( PREFS_KEY_DidValue, strDeviceIdEncoded );
        prefsEd.apply();
    }


    /*
     * "SIMPLE CODEC"
     * Used to avoid having one plain-text value for our DID stored in the user's prefs.
     */
    final String SimEncode( String strInput ) {
        // Append a filler character that SimDecode checks for and strips off.
        final String strFilled	= strInput.concat("8");

        // SimDecode has to undo these steps in reverse order (Base64, then the rotation, then the
        // XOR), since the rotation and the XOR do not commute.
        final String strDropper	= Flipper(strFilled);
        final String strCrooked	= ThreeAndTenRotation(strDropper);
        // Base64 lets the XORed text, which may hold non-printing characters, be stored as an
        // ordinary preferences string.
        final String strOutput	= Base64.encodeToString( strCrooked.getBytes(), Base64.DEFAULT );

        return strOutput;
    }

    final String SimDecode( String strInput ) {
        // This initial value is returned only if the UTF-8 charset is rejected; otherwise the
        // decoded ID replaces it.
        String	strOutput = "88888888";

        try {
            final String strDeviceIdDecoded = new String( Base64.decode(strInput, Base64.DEFAULT), "UTF-8" );
            final String strUnStripped		= ThreeAndTenRotation( strDeviceIdDecoded );
            final String strFlipped			= Flipper( strUnStripped );
            // A missing filler character only logs a warning, and the last character is still
            // dropped, so input not made by SimEncode comes back with its final character cut off.
            final char chLast				= strFlipped.charAt( strFlipped.length() - 1 );
            if ( chLast != '8' ) {
                log.warn("bad decode");
            }

            strOutput				= strFlipped.substring( 0, strFlipped.length() - 1 );
        } catch ( UnsupportedEncodingException e ) {
        }

        return strOutput;
    }

    /**
     * Moves each ASCII letter 13 places within its case, so applying it twice restores the input;
     * digits, dashes and other characters pass through unchanged. Example: "a3N-" becomes "n3A-",
     * and a second pass gives "a3N-" again.
     */
    private final String ThreeAndTenRotation( String input ) {
        final StringBuilder sb = new StringBuilder();
        final int numChar = input.length();

        for ( int i = 0; i < numChar; i++ ) {
            char ch = input.charAt(i);

            if ( ch >= 'a' && ch <= 'm' )
                ch += 13;
            else if ( ch >= 'A' && ch <= 'M' )
                ch += 13;
            else if ( ch >= 'n' && ch <= 'z' )
                ch -= 13;
            else if ( ch >= 'N' && ch <= 'Z' )
                ch -= 13;

            sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * The mask has its top bit clear, so ASCII input stays ASCII and keeps its length; for example
     * '8' (0x38) becomes 0x4A, which is 'J'.
     */
    private final String Flipper( String strInput ) {
        // XOR every byte with a fixed mask; applying it twice gives the input back.
        byte[] bytInput		= strInput.getBytes();
        int numByte			= bytInput.length;
        byte[] bytFlipped	= new byte[numByte];

        for ( int i = 0; i < numByte; i++ ) {
            int x				= bytInput[i];
            bytFlipped[i]		= (byte)( x ^ 0x72 );
        }

        String strFlipped = new String( bytFlipped );
        return strFlipped;
    }
}
