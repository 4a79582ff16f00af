/*
 * Stand-in for a third-party install-referrer receiver (com.referrer.InstallReferrerReceiver, a library not
 * available here): logs the "referrer" extra of the broadcast it gets.
 */
package com.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final Logger log = LoggerFactory.getLogger(InstallReferrerReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.info("referrer: {}", intent.getStringExtra("referrer"));
    }
}
