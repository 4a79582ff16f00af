/*
 * Builds the foreman's worker set in a fixed order when the foreman calls
 * Registry_RegisterWorkers, one RegisterWorker call after another. The current SKU, read from the
 * activity's SKU query callbacks, decides which optional workers join. The two OC Google SKUs add
 * a sensory worker and drop the push and dormancy workers. The C4 SKU drops analytics, push,
 * Google Play, Xpk download and market workers. The foreman's activity is assumed to be an
 * ActivityPrime throughout.
 */
package com.ixvinor.MPG.SharedFrame.Core.Mods;

import android.app.Activity;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorkerRegistry;
import com.ixvinor.MPG.AppLayer.Workers.MForeman;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Device.Focus.AppFocusCoordinator;
import com.ixvinor.MPG.SharedFrame.Core.Device.Focus.AudioSafeCoordinator;
import com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo.MpgKeystrokes;
import com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo.MpgSensory;
import com.ixvinor.MPG.SharedFrame.Core.Device.Status.DeviceStatusMonitor;
import com.ixvinor.MPG.SharedFrame.Core.GameLibScope.NativeOverseer;
import com.ixvinor.MPG.SharedFrame.Core.Lifecycles.LifecycleRelay;
import com.ixvinor.MPG.SharedFrame.Core.Mods.Utils.NativeUtils;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.MpgXpkDownloading;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpackMothership;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Jenny.JennyBumpsReporter;
import com.ixvinor.MPG.SharedFrame.Display.AlertViewDialog.MpgGameAlertView;
import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedFrame.Display.Bobo.MetaViewPrime;
import com.ixvinor.MPG.SharedFrame.Display.GameViews.MpgGameViewRelay;
import com.ixvinor.MPG.SharedFrame.Display.Notification.MPGNotificationManager;
import com.ixvinor.MPG.SharedFrame.Game.Notificators.GameNoticeEvents;
import com.ixvinor.MPG.SharedFrame.Game.Quietuses.SimmeringDormancy;
import com.ixvinor.MPG.SharedFrame.Game.TextLinguistics.Linguisticals;
import com.ixvinor.MPG.SharedFrame.Game.UserPersonas.PersonaMPG;
import com.ixvinor.MPG.SharedFrame.I_SkuQueryCallbacks;
import com.ixvinor.MPG.SharedFrame.Net.Analyticals.AnalyticsMobileAppTracker;
import com.ixvinor.MPG.SharedFrame.Net.Analyticals.Flurry.AnalyticsFlurry;
import com.ixvinor.MPG.SharedFrame.Net.Analyticals.MPGAnalyticals;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGoogleMarketManager;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;
import com.ixvinor.MPG.SharedFrame.Net.NetUtilGeneral;
import com.ixvinor.MPG.SharedFrame.Net.PushyNewsService.PushyUrbanAir;
import com.ixvinor.MPG.SharedFrame.Net.Share.SharePopup;
import com.ixvinor.MPG.SharedFrame.Net.Social.Facebook.SocialFacebook;
import com.ixvinor.MPG.SharedFrame.Net.Social.GooglePlus.GooglePlusFriends;
import com.ixvinor.MPG.SharedFrame.Startup.StartupSequencer;

public class ModuleRegistryGeneral implements I_MWorkerRegistry<ModuleManager, I_MWorker<ModuleManager>> {

    /**
     * Supplied through ModuleManager's constructor; it is registered first and also handed to
     * JennyBumpsReporter, so both use the same instance.
     */
    final Feedbacker feedbackerInstForRegister;

    public ModuleRegistryGeneral(Feedbacker feedbackerInstForFirstRegister) {
        feedbackerInstForRegister = feedbackerInstForFirstRegister;
    }

    @Override
    public void Registry_RegisterWorkers(MForeman<ModuleManager, I_MWorker<ModuleManager>> mgrForeman) {

        // The foreman's activity is passed to several worker constructors and is cast to
        // ActivityPrime further down.
        Activity act = mgrForeman.GetActivity();
        // Never changed; every registration passes either it or its negation, so only
        // StartupSequencer, XpackMothership, the first analytics worker, MpgXpkDownloading and
        // MPGGoogleMarketManager get true, and MForeman decides what that flag means.
        boolean EnabledFlag = true;

        // ----------------- Diagnostic services
        mgrForeman.RegisterWorker(feedbackerInstForRegister,!EnabledFlag);
        mgrForeman.RegisterWorker(new NativeOverseer(act),!EnabledFlag);
        mgrForeman.RegisterWorker(new JennyBumpsReporter(feedbackerInstForRegister),!EnabledFlag);

        // ----------------- Device IO stuff
        mgrForeman.RegisterWorker(new MpgKeystrokes(), !EnabledFlag);

        // This cast throws ClassCastException if the foreman's activity is not an ActivityPrime.
        ActivityPrime actPrime = (ActivityPrime)act;
        // One AppFocusCoordinator is registered and also passed to AudioSafeCoordinator, so the
        // audio coordinator works with the same instance the foreman runs.
        AppFocusCoordinator focuser = new AppFocusCoordinator(actPrime);
        mgrForeman.RegisterWorker(focuser,!EnabledFlag);
        mgrForeman.RegisterWorker(new AudioSafeCoordinator(focuser),!EnabledFlag);
        mgrForeman.RegisterWorker(new DeviceStatusMonitor(), !EnabledFlag);

        // ----------------- Text stuff
        mgrForeman.RegisterWorker(new Linguisticals(),!EnabledFlag);

        // ----------------- Display stuff
        mgrForeman.RegisterWorker(new MpgGameViewRelay(actPrime),!EnabledFlag);
        mgrForeman.RegisterWorker(new MetaViewPrime(),!EnabledFlag);
        mgrForeman.RegisterWorker(new BoboStatus(),!EnabledFlag);
        mgrForeman.RegisterWorker(new MPGNotificationManager(),!EnabledFlag);

        // ----------------- Boot thru networks stuff --------------------
        mgrForeman.RegisterWorker(new StartupSequencer(act),EnabledFlag);
        mgrForeman.RegisterWorker(new XpackMothership(),EnabledFlag);

        // ----------------- Special HW senses (only on the OC Google SKUs)
        I_SkuQueryCallbacks.enSkuProduct sku =
                actPrime.GetSkuQueryCallbacks().SkuQuery_GetCurrentSkuCode();
        // MpgSensory is registered only when the SKU is SKU_OC_GOOGLE or SKU_NAMOC_GOOGLE; every
        // other SKU registers no sensory worker.
        if(sku == I_SkuQueryCallbacks.enSkuProduct.SKU_OC_GOOGLE ||
                sku == I_SkuQueryCallbacks.enSkuProduct.SKU_NAMOC_GOOGLE) {
            mgrForeman.RegisterWorker(new MpgSensory(),!EnabledFlag);
        }

        // ---------------- events systems ------------
        // Its constructor attaches it to AppFlow immediately, before the foreman starts it.
        mgrForeman.RegisterWorker(new LifecycleRelay(actPrime),!EnabledFlag);

        mgrForeman.RegisterWorker(new GameNoticeEvents(actPrime),!EnabledFlag);

        // ----------------- fun services funcs --------------------------
        mgrForeman.RegisterWorker(new NativeUtils(act),!EnabledFlag);
        mgrForeman.RegisterWorker(new MpgGameAlertView(),!EnabledFlag);

        // ----------------- user persona and home --------------------
        mgrForeman.RegisterWorker(new PersonaMPG(), !EnabledFlag);
        mgrForeman.RegisterWorker(new NetUtilGeneral(), !EnabledFlag);

        // ----------------- net services etc --------------------
        mgrForeman.RegisterWorker(new MPGAnalyticals(), !EnabledFlag);
        mgrForeman.RegisterWorker(new SharePopup(), !EnabledFlag);

        // The SKU is read again through the same ActivityPrime and overwrites sku; this value
        // drives all the remaining branches, including the last one after the C4 block.
        ActivityPrime activityPrime = (ActivityPrime)mgrForeman.GetActivity();
        I_SkuQueryCallbacks skuQueryInfo = activityPrime.GetSkuQueryCallbacks();
        sku = skuQueryInfo.SkuQuery_GetCurrentSkuCode();

        // The Tencent SKU skips analytics, push and the Google Play services.
        if(sku != I_SkuQueryCallbacks.enSkuProduct.SKU_C4_TENCENT) {

            // Inside this block, an OC Google SKU gets the analytics, Google Play, Xpk download
            // and market workers but no push worker, while any SKU other than the three named ones
            // gets all of them.
            mgrForeman.RegisterWorker(new AnalyticsFlurry(), EnabledFlag);
            mgrForeman.RegisterWorker(new AnalyticsMobileAppTracker(), !EnabledFlag);

            // no push service on the OC Google SKUs
            if(sku != I_SkuQueryCallbacks.enSkuProduct.SKU_OC_GOOGLE &&
                    sku != I_SkuQueryCallbacks.enSkuProduct.SKU_NAMOC_GOOGLE) {
                // The push worker comes from a static accessor rather than a new instance, unlike
                // every other worker here.
                PushyUrbanAir pushyUrban = PushyUrbanAir.GetPushyManager();
                mgrForeman.RegisterWorker(pushyUrban, !EnabledFlag);
            }

            mgrForeman.RegisterWorker(new MPGGooglePlayManager(),!EnabledFlag);
            mgrForeman.RegisterWorker(new MpgXpkDownloading(), EnabledFlag);

            mgrForeman.RegisterWorker(new MPGGoogleMarketManager(), EnabledFlag);
        }

        // Both social workers are registered for every SKU, because they sit outside the C4
        // branch.
        mgrForeman.RegisterWorker(new SocialFacebook(), !EnabledFlag);
        mgrForeman.RegisterWorker(new GooglePlusFriends(), !EnabledFlag);

        if(sku != I_SkuQueryCallbacks.enSkuProduct.SKU_OC_GOOGLE &&
                sku != I_SkuQueryCallbacks.enSkuProduct.SKU_NAMOC_GOOGLE) {
            // Last registration; it is skipped on both OC Google SKUs, the same condition that
            // skips the push worker.
            mgrForeman.RegisterWorker(new SimmeringDormancy(),!EnabledFlag);
        }

    }
}
