/*
 * Drives the app under Robolectric from launch through lifecycle changes and the startup panes, up
 * to the licence dialog, and checks what native was told using the lines the harness records for
 * each native call. Each test builds its own app with AppHarness.Launch or
 * LaunchHeldAtNetworkWarning, then advances it with RunUntil until a pane, a dialog or a flag
 * shows up. The @After method ends whichever app the field holds at that point. Said and
 * WorkerThreadRuns read shared state: the harness's printed native calls, and the live threads
 * named Worker. Ticker is a bare worker whose update runs a callback, and it is used to subscribe
 * workers from inside a tick.
 */
package com.brivolio.outcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Core.GameLibScope.NativeOverseer;
import com.ixvinor.MPG.SharedFrame.Core.Lifecycles.LifecycleRelay;
import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_A02_BrandingNamco;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_C01_CheckCompatibility;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_G01_CheckGplayInstallVersion;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_G02_VerifyGplayLicense;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_N01_NetworkWarning;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;
import com.ixvinor.MPG.SharedFrame.Net.NetUtilGeneral;
import com.ixvinor.MPG.SharedFrame.Startup.StartupSequencer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Launch, lifecycle, and the startup screens up to the licence check. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    /**
     * Every test assigns this before doing anything else, because End dereferences it.
     * NetworkWarningShowsOnFirstStartOnly reassigns it, so teardown ends the second app.
     */
    private AppHarness app;

    /**
     * Runs after each test, whether it passed or failed, on the app the field holds last.
     */
    @After
    public void End()
    {
        app.End();
    }

    @Test
    public void LaunchBuildsLayoutWorkersAndNativeChassis() throws Exception
    {
        app = AppHarness.Launch();

        assertNotNull(app.activity.findViewById(R.id.prime_layPaneContainer));
        // Each of these six module tags must resolve to a registered worker once Launch returns.
        for (int tag : new int[] { StartupSequencer.MOD_TAG, NativeOverseer.MOD_TAG, LifecycleRelay.MOD_TAG,
                BoboStatus.MOD_TAG, NetUtilGeneral.MOD_TAG, MPGGooglePlayManager.MOD_TAG })
            assertNotNull(app.Worker(tag));
        // get(0) throws if the constructor call was never printed, which fails the test before any
        // check on its arguments.
        String line = AppHarness.Printed("native NativeChassis.jniConstructChassis(").get(0);
        // Checked first because lastIndexOf would give -1 without the suffix, and the substring
        // below cuts against it.
        assertTrue(line, line.endsWith(", AssetManager)"));
        // Takes the JSON between the first '(' and the trailing ", AssetManager)", so
        // "...jniConstructChassis({...}, AssetManager)" yields "{...}". Any '(' inside the JSON
        // does not matter, since indexOf finds the earliest one.
        JSONObject json = new JSONObject(line.substring(line.indexOf('(') + 1, line.lastIndexOf(", AssetManager)")));
        assertEquals(1, json.getJSONObject("OtherInfo_jso").getInt("SupportedImageFormat_int"));
        assertEquals(app.activity.getPackageName(), json.getJSONObject("AppBundleInfo_jso").getString("ApkPackageName_str"));
        assertTrue(Said("NativeChassis.jniChassisStartup()"));
        // LifecycleRelay hears the startup after the foreman has started every worker.
        assertTrue(Said("BridgeLifecycleRelay.jniPropagateAppFlowEvent(10)"));
        // Looks for the thread by name among all live threads, so it must already be running when
        // Launch returns.
        assertTrue(WorkerThreadRuns());
    }

    @Test
    public void PauseResumeDestroyReachNativeAndWorkerThread()
    {
        app = AppHarness.Launch();

        // Clears earlier output so that each Said below can only match calls made by the pause,
        // resume and destroy steps.
        AppHarness.ForgetPrinted();
        // Pause is expected to reach the relay as event 12 and native as a pause, and to leave no
        // live Worker thread.
        app.controller.pause();
        assertTrue(Said("BridgeLifecycleRelay.jniPropagateAppFlowEvent(12)"));
        assertTrue(Said("NativeChassis.jniChassisPause()"));
        assertFalse(WorkerThreadRuns());

        // Resume must bring back both the relay event 13 and a live Worker thread.
        app.controller.resume();
        assertTrue(Said("BridgeLifecycleRelay.jniPropagateAppFlowEvent(13)"));
        assertTrue(Said("NativeChassis.jniChassisResume()"));
        assertTrue(WorkerThreadRuns());

        // The controller is taken through pause and stop before destroy, in Android's lifecycle
        // order. After that, the relay gets 11, native shuts down, and the module manager no
        // longer returns the startup sequencer.
        app.controller.pause().stop().destroy();
        assertTrue(Said("BridgeLifecycleRelay.jniPropagateAppFlowEvent(11)"));
        assertTrue(Said("NativeChassis.jniChassisShutdown()"));
        assertFalse(WorkerThreadRuns());
        assertNull(app.Worker(StartupSequencer.MOD_TAG));
    }

    /** A worker that, in its own update, subscribes another and leaves: the other is ticked from then on. */
    @Test
    public void WorkerSubscribedDuringATickIsTicked()
    {
        app = AppHarness.Launch();
        ModuleManager modules = app.activity.GetModuleManager();
        AtomicInteger laterTicks = new AtomicInteger();
        Ticker later = new Ticker(1, mgr -> laterTicks.incrementAndGet());
        // A one-slot array lets the lambda refer to its own Ticker, which a local variable cannot
        // do before it is assigned.
        Ticker[] first = new Ticker[1];
        // Inside its own update, while the foreman is mid-tick, it first subscribes later and then
        // unsubscribes itself.
        first[0] = new Ticker(2, mgr -> {
            mgr.RequestTimestepUpdates(later, true);
            mgr.RequestTimestepUpdates(first[0], false);
        });

        modules.GetForeman().RegisterWorker(first[0], true);
        // More than one tick shows that later keeps being ticked after the tick that subscribed
        // it, not just once.
        assertTrue(app.RunUntil(() -> laterTicks.get() > 1, 3_000));
    }

    @Test
    public void SplashFadesInAndLeavesForCompatibilityCheck()
    {
        app = AppHarness.Launch();

        assertTrue(app.RunUntil(() -> app.Pane() instanceof ActFrag_A02_BrandingNamco, 10_000));
        // The fade is taken from the splash image while the branding pane is up, and the same
        // Animation object is checked again later.
        Animation fade = shadowOf((View) app.Pane().getView().findViewById(R.id.splash_ivSplashImage)).getAnimations().get(0);
        assertTrue(fade instanceof AlphaAnimation);

        assertTrue(app.RunUntil(() -> app.Pane() instanceof ActFrag_C01_CheckCompatibility, 10_000));
        // By the time the compatibility pane replaces the splash, the fade must have finished.
        assertTrue(fade.hasEnded());
    }

    @Test
    public void CompatibilityCheckWaitsForNetworkThroughRetry()
    {
        app = AppHarness.Launch();
        ConnectivityManager connectivity = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that connectivity can be restored further down.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Reports a disconnected Wi-Fi network, so the compatibility check sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        String noNetwork = app.activity.getString(R.string.dialogCheckCompatNoNetwork);
        String retry = app.activity.getString(R.string.dialogCheckCompatNoNetwork_buttonRetry);

        // Waits for the compatibility pane to show its connecting status text before it expects
        // the no-network dialog.
        assertTrue(app.RunUntil(() -> app.Pane() instanceof ActFrag_C01_CheckCompatibility
                && app.ScreenText().contains(app.activity.getString(R.string.startupBobo_ConnectServer)), 10_000));
        assertTrue(app.RunUntil(() -> app.DialogText().contains(noNetwork), 10_000));
        Dialog first = app.LatestDialog();
        assertTrue(app.PressDialogButton(retry));
        assertTrue(app.RunUntil(() -> app.LatestDialog() != null, 10_000));
        // A retry while still offline must show a new Dialog instance with the same message, not
        // leave the first one up.
        assertNotSame(first, app.LatestDialog());
        assertTrue(app.DialogText().contains(noNetwork));

        // Restoring the saved network info lets the next retry pass and move on to the network
        // warning pane.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertTrue(app.PressDialogButton(retry));
        assertTrue(app.RunUntil(() -> app.Pane() instanceof ActFrag_N01_NetworkWarning, 10_000));
    }

    @Test
    public void NetworkWarningShowsOnFirstStartOnly()
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        assertTrue(app.DialogText().contains(app.activity.getString(R.string.dialogNetworkWarn_body)));
        assertTrue(app.PressDialogButton(app.activity.getString(R.string.dialogNetworkWarn_button_dismiss)));
        assertTrue(app.RunUntil(this::PastNetworkWarning, 10_000));
        // Ended before relaunching, so the second Launch starts after the warning was dismissed in
        // this run.
        app.End();

        app = AppHarness.Launch();
        // Records on every poll whether the warning pane was seen with a dialog, because the final
        // pane alone cannot show whether the warning appeared on the way.
        boolean[] warned = { false };
        assertTrue(app.RunUntil(() -> {
            warned[0] |= app.Pane() instanceof ActFrag_N01_NetworkWarning && app.LatestDialog() != null;
            return PastNetworkWarning();
        }, 10_000));
        assertFalse(warned[0]);
    }

    @Test
    public void PlayServicesPassAndRefusedLicenceQuits()
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        // Dismissing the warning lets startup run through G01 to the licence pane.
        app.PressDialogButton(app.activity.getString(R.string.dialogNetworkWarn_button_dismiss));
        assertTrue(app.RunUntil(() -> app.Pane() instanceof ActFrag_G02_VerifyGplayLicense, 10_000));

        String quit = app.activity.getString(R.string.dialogGPlayUnlicensed_button_quit);
        assertTrue(app.RunUntil(() -> app.LatestDialog() != null, 10_000));
        // The dialog text must be exactly the body and then the quit button, each preceded by "|
        // ".
        assertEquals("| " + app.activity.getString(R.string.dialogGPlayUnlicensed_body_nogood) + " | " + quit, app.DialogText());
        // Checked before pressing quit, so that finishing is shown to come from the button.
        assertFalse(app.activity.isFinishing());
        assertTrue(app.PressDialogButton(quit));
        assertTrue(app.RunUntil(() -> app.activity.isFinishing(), 10_000));
    }

    /** G01 passes at once, so a step may already see G02. */
    private boolean PastNetworkWarning()
    {
        return app.Pane() instanceof ActFrag_G01_CheckGplayInstallVersion || app.Pane() instanceof ActFrag_G02_VerifyGplayLicense;
    }

    /**
     * The tag is fixed at construction, and the only behaviour is running onUpdate on each
     * Worker_Update. Startup, shutdown, pause and resume do nothing.
     */
    private static final class Ticker implements I_MWorker<ModuleManager>
    {
        private final int tag;
        private final Consumer<ModuleManager> onUpdate;

        Ticker(int tag, Consumer<ModuleManager> onUpdate)
        {
            this.tag = tag;
            this.onUpdate = onUpdate;
        }

        @Override public int Worker_GetTag() { return tag; }
        @Override public void Worker_Startup(ModuleManager mgr) { }
        @Override public void Worker_Shutdown(ModuleManager mgr) { }
        @Override public void Worker_Update(ModuleManager mgr, float dt) { onUpdate.accept(mgr); }
        @Override public void Worker_Pause(ModuleManager mgr) { }
        @Override public void Worker_Resume(ModuleManager mgr) { }
    }

    /**
     * True when the harness recorded at least one line for the call. The "native " prefix is added
     * here, so callers pass only the call itself.
     */
    private static boolean Said(String call)
    {
        return !AppHarness.Printed("native " + call).isEmpty();
    }

    /**
     * Scans every live thread in the JVM for one named exactly Worker, so any other thread given
     * that name would also count.
     */
    private static boolean WorkerThreadRuns()
    {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Worker") && t.isAlive());
    }
}
