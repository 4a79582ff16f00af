/*
 * Stand-in for the Google Play licence library's AESObfuscator (com.google.android.vending.licensing). No key is
 * made from the salt, package and device id it is given: values are stored as they are.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }

    @Override
    public String obfuscate(String original) {
        return original;
    }

    @Override
    public String unobfuscate(String obfuscated) {
        return obfuscated;
    }
}
