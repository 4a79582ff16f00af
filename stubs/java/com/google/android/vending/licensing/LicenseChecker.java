/*
 * Stand-in for the Google Play licence library's LicenseChecker (com.google.android.vending.licensing; the Play
 * Store's licence service is not reachable here). Every check is refused: on a thread of its own, as a real checker
 * answers asynchronously, the policy is told NOT_LICENSED and then the callback dontAllow(NOT_LICENSED). The key
 * is not used.
 */
package com.google.android.vending.licensing;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseChecker {

    private static final Logger log = LoggerFactory.getLogger(LicenseChecker.class);

    private final Policy mPolicy;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        mPolicy = policy;
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                log.info("Licence check: not licensed");
                mPolicy.processServerResponse(Policy.NOT_LICENSED, null);
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        }, "LicenseChecker").start();
    }

    public void onDestroy() {
        log.info("Licence checker destroyed");
    }
}
