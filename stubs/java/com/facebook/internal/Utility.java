// Stand-in for the Facebook SDK 3.x internal Utility (sign-in service, not rebuilt here): reads the app id from the
// manifest's application meta-data "com.facebook.sdk.ApplicationId" (null when absent).
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Utility {

	public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

	private Utility() {
	}

	public static String getMetadataApplicationId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(APPLICATION_ID_PROPERTY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
