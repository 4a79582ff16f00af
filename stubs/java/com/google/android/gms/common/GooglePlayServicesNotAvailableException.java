// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not rebuilt here): a checked exception
// with the error code, unrelated to GooglePlayServicesRepairableException.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
