/*
 * Stand-in for a third-party install-referrer receiver (com.referrer.InstallReferrerReceiver, a library not
 * available here): prints the "referrer" extra of the broadcast it gets
 * on standard output as "referrer InstallReferrerReceiver(<referrer>)".
 */
package com.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("referrer InstallReferrerReceiver(" + intent.getStringExtra("referrer") + ")");
    }
}
