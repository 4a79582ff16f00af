package com.ixvinor.MPG.Utilities.DeviceInfo;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.ixvinor.MPG.Utilities.HashUtils;

/**
 * Utils for getting information about the device and its user.
 */
public class MpgDeviceInfo {

	/**
	 * <p>Generates a best-effort unique device id to reference this user.<br>
	 * Users in this context means analytical or profiling data, accumulated and user defined inventory,
	 * and arguably user play-time preferences like local high score tables.</p>
	 * <p>Uses the layered approach little hack below to generate a probably unique identifier.
	 * Starting with relatively reliable IDs and passing the result through a hashing function
	 * should produce a lower repetition ID.</p>
	 * <p>There are no general methods currently implemented for multiple users on a single device.</p>
	 * @param act The context from which to pull systemized information.
	 * @return A unique ID string that should be random enough for most analytics.
	 */
	public final static String MakeSomeUniqueDeviceId(Activity act) {

		//	Start with a hash of package name
		String strPkgName = act.getPackageName();
		int hashPkgName = HashUtils.GenHash(strPkgName);

		//	Add some data from the build
		String strAddMfgModelProd = Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		int hashAddMfgModelProd = HashUtils.GenHash(strAddMfgModelProd);

		//	Make shift toward comparability instead of cryptography or whatever
		String strUnhashPkg = Integer.toHexString( hashPkgName );
		// The hex form of a negative int has no sign, but the decimal form may start with '-',
		// which is later replaced by '8'.
		String strUnhashMfgModelProd = Integer.toString( hashAddMfgModelProd );
		// getString returns null when the value is unset, and concatenation then inserts the text
		// "null".
		String strAndroidID = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		String strSufficientlyUsable = strUnhashPkg + strAndroidID + strUnhashMfgModelProd;

		//	Pop that hot mess through a hash function

		String strAddSerial = Build.SERIAL;
		// The serial is appended only when it is non-empty. Manufacturer, model and product enter
		// only through their hash.
		if (strAddSerial != null && strAddSerial.length() > 0) {
			strSufficientlyUsable += strAddSerial;
		}

		int hashWhateverWeHaveSoFar = HashUtils.GenHash(strSufficientlyUsable);
		String strHashWhatever = Integer.toHexString( hashWhateverWeHaveSoFar );
		String strProbablyOkay = strSufficientlyUsable + strHashWhatever;
		// Leaves the ID with no '-' or ' '. Its length varies with ANDROID_ID and the serial, and
		// no randomness is added, so the same inputs give the same ID.
		strProbablyOkay = strProbablyOkay.replace('-', '8');
		strProbablyOkay = strProbablyOkay.replace(' ', 'a');

		return strProbablyOkay;
	}


}
