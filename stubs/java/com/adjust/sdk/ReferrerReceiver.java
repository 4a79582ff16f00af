/*
 * Stand-in for the Adjust SDK's install-referrer receiver (com.adjust.sdk.ReferrerReceiver; its service is not
 * reachable here): logs the "referrer" extra of the broadcast it gets.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReferrerReceiver extends BroadcastReceiver {

    private static final Logger log = LoggerFactory.getLogger(ReferrerReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.info("referrer: {}", intent.getStringExtra("referrer"));
    }
}
