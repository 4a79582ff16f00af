/*
 * Stand-in for the Google Play licence library's Obfuscator (com.google.android.vending.licensing): turns values
 * stored in preferences into their stored form and back.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {

    String obfuscate(String original);

    String unobfuscate(String obfuscated);
}
