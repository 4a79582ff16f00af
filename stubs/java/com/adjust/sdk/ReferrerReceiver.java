/*
 * Stand-in for the Adjust SDK's install-referrer receiver (com.adjust.sdk.ReferrerReceiver; its service is not
 * reachable here): prints the "referrer" extra of the broadcast it gets
 * on standard output as "referrer ReferrerReceiver(<referrer>)".
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("referrer ReferrerReceiver(" + intent.getStringExtra("referrer") + ")");
    }
}
