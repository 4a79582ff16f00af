package com.brivolio.outcast;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.RuntimeEnvironment;

/**
 * Installs into Robolectric's device what a phone has and the program binds to: the Play Store's
 * in-app billing service (the stand-in, which answers unpaid unless a test hands in its own).
 */
public final class BillingServiceInstaller
{
    static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String STORE = "com.android.vending";

    private BillingServiceInstaller() {}

    /** Installs the service answering with this binder. */
    public static void Install(IBinder billing)
    {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(STORE, InAppBillingService.class.getName());
        IntentFilter filter = new IntentFilter(ACTION);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, filter);
        // A phone does not call onServiceDisconnected when the app unbinds itself.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(STORE), component, billing);
    }
}
