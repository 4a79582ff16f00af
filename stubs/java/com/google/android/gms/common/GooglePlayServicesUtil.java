// Stand-in for Google Play services' GooglePlayServicesUtil (not rebuilt here): the services are always available
// (ConnectionResult.SUCCESS); for an error it gives a plain AlertDialog whose button opens the services' store page
// for a result, as the update prompt would.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static String getErrorString(int errorCode) {
		return errorCode == ConnectionResult.SUCCESS ? "SUCCESS" : "Google Play services error " + errorCode;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode != ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage(getErrorString(errorCode))
				.setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")), requestCode))
				.create();
	}
}
