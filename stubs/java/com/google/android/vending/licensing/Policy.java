/*
 * Stand-in for the Google Play licence library's Policy (com.google.android.vending.licensing; the Play Store's
 * licence service is not reachable here): the answer codes a checker hands to a policy, and the policy's two calls.
 */
package com.google.android.vending.licensing;

public interface Policy {

    int LICENSED = 0;
    int NOT_LICENSED = 1;
    int RETRY = 2;

    void processServerResponse(int response, ResponseData rawData);

    boolean allowAccess();
}
