/*
 * Stand-in for the Google Play licence library's ResponseData (com.google.android.vending.licensing): the signed
 * details of a licence server's answer. No server answers here, so none is ever made; the checker passes null.
 */
package com.google.android.vending.licensing;

public class ResponseData {
}
