/*
 * Stand-in for the Google Play licence library's PreferenceObfuscator (com.google.android.vending.licensing):
 * SharedPreferences strings passed through an Obfuscator; puts are kept in one editor until commit().
 */
package com.google.android.vending.licensing;

import android.content.SharedPreferences;

public class PreferenceObfuscator {

    private final SharedPreferences mPreferences;
    private final Obfuscator mObfuscator;
    private SharedPreferences.Editor mEditor;

    public PreferenceObfuscator(SharedPreferences sp, Obfuscator o) {
        mPreferences = sp;
        mObfuscator = o;
    }

    public void putString(String key, String value) {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        mEditor.putString(key, mObfuscator.obfuscate(value));
    }

    public String getString(String key, String defValue) {
        String stored = mPreferences.getString(key, null);
        return stored == null ? defValue : mObfuscator.unobfuscate(stored);
    }

    public void commit() {
        if (mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }
}
