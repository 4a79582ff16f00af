/*
 * Stand-in for the Google Play licence library's LicenseCheckerCallback (com.google.android.vending.licensing): how
 * a checker answers its caller.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
