/*
 * Stand-in for the Google Play licence library's APKExpansionPolicy (com.google.android.vending.licensing): keeps
 * the expansion files' URLs, names and sizes set on it (null / -1 for an index not set) and the last answer it was
 * told; it allows access only after a LICENSED answer, which the stand-in checker never gives.
 */
package com.google.android.vending.licensing;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class APKExpansionPolicy implements Policy {

    private final Map<Integer, String> mExpansionURLs = new HashMap<>();
    private final Map<Integer, String> mExpansionFileNames = new HashMap<>();
    private final Map<Integer, Long> mExpansionFileSizes = new HashMap<>();
    private int mLastResponse = RETRY;

    public APKExpansionPolicy(Context context, Obfuscator obfuscator) {
    }

    @Override
    public void processServerResponse(int response, ResponseData rawData) {
        mLastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return mLastResponse == LICENSED;
    }

    public void setExpansionURL(int index, String URL) {
        mExpansionURLs.put(index, URL);
    }

    public void setExpansionFileName(int index, String name) {
        mExpansionFileNames.put(index, name);
    }

    public void setExpansionFileSize(int index, long size) {
        mExpansionFileSizes.put(index, size);
    }

    public int getExpansionURLCount() {
        return mExpansionURLs.size();
    }

    public String getExpansionURL(int index) {
        return mExpansionURLs.get(index);
    }

    public String getExpansionFileName(int index) {
        return mExpansionFileNames.get(index);
    }

    public long getExpansionFileSize(int index) {
        return mExpansionFileSizes.getOrDefault(index, -1L);
    }
}
