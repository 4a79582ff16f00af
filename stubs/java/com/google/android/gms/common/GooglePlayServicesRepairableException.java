// Stand-in for Google Play services' GooglePlayServicesRepairableException (not rebuilt here): a checked exception,
// unrelated to GooglePlayServicesNotAvailableException; nothing here throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
