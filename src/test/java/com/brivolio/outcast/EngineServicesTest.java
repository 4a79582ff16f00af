/*
 * Drives the app's engine-facing services under Robolectric and checks what each one hands back to
 * the engine or to the platform. Most tests launch an app through AppHarness and take a service
 * from it with Worker. They invoke its bridge methods through CallFromNative on a separate thread,
 * as the engine would, and then let the main looper run. They then inspect the lines Printed
 * collects, or dialogs, alarms, notifications, views or preferences. Broadcast plays the system's
 * part for receivers declared in the manifest. End tears down whatever app a test launched. The
 * install referrer and simmering service tests build no app, so for them the field stays null.
 */
package com.brivolio.outcast;

import static com.brivolio.outcast.AppHarness.CallFromNative;
import static com.brivolio.outcast.AppHarness.Printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Jenny.JennyBumpsReporter;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Jenny.JennyExcepVanilla;
import com.ixvinor.MPG.SharedFrame.Display.AlertViewDialog.MpgGameAlertView;
import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedFrame.Display.Notification.MPGNotificationInfo;
import com.ixvinor.MPG.SharedFrame.Display.Notification.MPGNotificationManager;
import com.ixvinor.MPG.SharedFrame.Game.Notificators.GameNoticeEvents;
import com.ixvinor.MPG.SharedFrame.Game.Notificators.I_GameNoticeEarlobe;
import com.ixvinor.MPG.SharedFrame.Game.Quietuses.SimmeringServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The frame's services for the native engine: crash reporting, alert box, local notifications,
 * Bobo overlays, game notices, and the install referrer broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest
{
    /**
     * JUnit makes a fresh instance for every test, so this starts null each time and is only set
     * by tests that launch.
     */
    private AppHarness app;

    /**
     * Runs after every test, passed or failed, so a launched app never outlives its test.
     */
    @After
    public void End()
    {
        // Null when the test never launched an app, or when a launch threw before the assignment.
        if (app != null)
            app.End();
    }

    /** Runs a call on a thread of its own, as the engine calls its bridges from its own thread. */
    private static <T> T OnEngineThread(Callable<T> call) throws Exception
    {
        // The FutureTask carries the call's result or its exception back to the test thread.
        FutureTask<T> task = new FutureTask<>(call);
        // A new thread per call, so the bridge method never runs on the test's own thread.
        new Thread(task, "engine").start();
        // get blocks until the call finishes and wraps anything it threw in an ExecutionException;
        // the native exception test relies on this to see the rethrown report.
        return task.get();
    }

    /**
     * Delivers a broadcast to the app's receivers as the system does: those the package manager
     * resolves from the manifest for it, each a new instance given the intent.
     */
    private static void Broadcast(Intent intent) throws Exception
    {
        // Receivers are resolved from the intent's action and, when set, its package, so only
        // manifest filters that match are run; when none match, nothing happens.
        Context context = RuntimeEnvironment.getApplication();
        // Each receiver class needs an accessible no-argument constructor, and a resolved class
        // that is not a BroadcastReceiver fails with ClassCastException; onReceive runs
        // synchronously on the calling thread, in resolution order.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0))
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(context, intent);
    }

    private static String Last(List<String> lines)
    {
        // An empty list gives an empty string, so a following contains check fails as an assertion
        // rather than with IndexOutOfBoundsException.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    // Crash reporting (16)

    @Test
    public void BreadcrumbsAndMetaInfoReachCrashReporting()
    {
        app = AppHarness.Launch();
        // After launch, the latest breadcrumb must name the end of startup, and the MpgDid key
        // must have been set at least once.
        assertTrue(Last(Printed("crashlytics setString(LastCrumb, ")).contains("AppStartupEnded"));
        assertFalse(Printed("crashlytics setString(MpgDid, ").isEmpty());

        // Pausing through the activity controller must move the breadcrumb on and set the pause
        // counter exactly once, to 1.
        app.controller.pause();

        assertTrue(Last(Printed("crashlytics setString(LastCrumb, ")).contains("AppPauseEnded"));
        // List equality means no other PauseCount_int line was printed since launch.
        assertEquals(List.of("crashlytics setString(PauseCount_int, 1)"), Printed("crashlytics setString(PauseCount_int, "));
    }

    @Test
    public void NativeExceptionReportIsRecordedAndThrownBackToTheEngine() throws Exception
    {
        app = AppHarness.Launch();
        JennyBumpsReporter jenny = app.Worker(JennyBumpsReporter.MOD_TAG);
        String report = "{\"What\":\"std::out_of_range\",\"Where\":\"DeckShoe.cpp:42\"}";

        // The bridge throws the report back instead of returning, and OnEngineThread turns that
        // into the ExecutionException whose cause is checked below.
        ExecutionException thrown = assertThrows(ExecutionException.class,
                () -> OnEngineThread(() -> CallFromNative(jenny, "jniReportCsideExceptionJson", report)));

        assertTrue(thrown.getCause() instanceof JennyExcepVanilla);
        // The message is itself JSON: the report is kept verbatim as a string under
        // JennyReport_jso beside a MetaInfo_jso object, and the whole message must also be written
        // to the crash log.
        JSONObject sent = new JSONObject(thrown.getCause().getMessage());
        assertEquals(report, sent.getString("JennyReport_jso"));
        assertTrue(sent.getJSONObject("MetaInfo_jso").has("MpgDid"));
        assertTrue(Printed("crashlytics log(").contains("crashlytics log(" + thrown.getCause().getMessage() + ")"));
    }

    // Alert box (17): the startup sequence is held at its network warning, so no other dialog
    // comes up while the engine's is tested.

    @Test
    public void AlertBoxShowsAndSendsTheAnswerWithItsId() throws Exception
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        MpgGameAlertView alerts = app.Worker(MpgGameAlertView.MOD_TAG);

        // jniShowAlertBox returns the alert's id, and every response line for this alert carries
        // it.
        int id = OnEngineThread(() -> CallFromNative(alerts, "jniShowAlertBox", "Table closed", "Join another?", "Join", "Later"));
        // Idle lets the dialog come up before DialogText reads the title, message and both button
        // labels, each preceded by a bar.
        app.Idle();
        assertEquals("| Table closed | Join another? | Join | Later", app.DialogText());

        // A second alert while the first is open is not queued: it must be answered at once with
        // 111 under its own id, and this is the only response so far.
        int second = OnEngineThread(() -> CallFromNative(alerts, "jniShowAlertBox", "Bonus", "Collect?", "Yes", "No"));
        assertEquals(List.of("native BridgeGameAlertBox.jniDeliverAlertBoxResponse(" + second + ", 111)"),
                Printed("native BridgeGameAlertBox.jniDeliverAlertBoxResponse("));

        // Pressing Join must close the dialog and answer the first id with 102.
        assertTrue(app.PressDialogButton("Join"));
        assertNull(app.LatestDialog());
        assertEquals("native BridgeGameAlertBox.jniDeliverAlertBoxResponse(" + id + ", 102)",
                Last(Printed("native BridgeGameAlertBox.jniDeliverAlertBoxResponse(")));
    }

    @Test
    public void AlertBoxSadButtonAndBackKeyAnswers() throws Exception
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        MpgGameAlertView alerts = app.Worker(MpgGameAlertView.MOD_TAG);

        // Pressing the second button, Leave here, answers 103.
        int sad = OnEngineThread(() -> CallFromNative(alerts, "jniShowAlertBox", "Leave table?", "Chips stay.", "Stay", "Leave"));
        app.Idle();
        assertTrue(app.PressDialogButton("Leave"));

        // The same texts again get a new id, which lets the final check tell the two alerts apart.
        int back = OnEngineThread(() -> CallFromNative(alerts, "jniShowAlertBox", "Leave table?", "Chips stay.", "Stay", "Leave"));
        app.Idle();
        Dialog dialog = app.LatestDialog();
        app.RunUntil(() -> dialog.getWindow().getDecorView().isAttachedToWindow(), 1_000);   // drawn, so it takes keys
        // Both down and up are sent because a dialog acts on back at key up, after it has tracked
        // the matching key down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.Idle();

        assertNull(app.LatestDialog());
        // Order matters: 103 for the first alert, then 104 for the one dismissed by back.
        assertEquals(List.of("native BridgeGameAlertBox.jniDeliverAlertBoxResponse(" + sad + ", 103)",
                             "native BridgeGameAlertBox.jniDeliverAlertBoxResponse(" + back + ", 104)"),
                Printed("native BridgeGameAlertBox.jniDeliverAlertBoxResponse("));
    }

    // Local notifications (18)

    private SharedPreferences StoredNotifications()
    {
        // Pending notifications are kept in this private preferences file under their
        // NotificationID.
        return app.activity.getSharedPreferences(MPGNotificationInfo.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void LocalNotificationIsScheduledStoredAndPostedWhenDue() throws Exception
    {
        app = AppHarness.Launch();
        MPGNotificationManager notifier = app.Worker(MPGNotificationManager.MOD_TAG);
        // Read before the call so that the alarm's trigger time can be bracketed.
        long before = System.currentTimeMillis();

        OnEngineThread(() -> CallFromNative(notifier, "jniCreateLocalNotification",
                "{\"Title\":\"Free chips\",\"Text\":\"Your daily bonus is ready\",\"SecFromNow\":90,\"NotificationID\":\"bonus-1\"}"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // SecFromNow 90 means 90,000 ms; the trigger is computed during the call, so it must lie
        // between the clock before the call plus 90,000 and the clock after it plus 90,000.
        assertTrue(alarm.triggerAtTime >= before + 90_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 90_000);
        assertTrue(StoredNotifications().contains("bonus-1"));

        // The alarm's PendingIntent is fired by delivering its saved intent to the manifest
        // receivers, as the alarm manager would.
        Broadcast(shadowOf(alarm.operation).getSavedIntent());

        // The receiver must post under tag bonus-1 with id 1, carry the given title and text, and
        // drop the stored entry.
        Notification posted = shadowOf((NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("bonus-1", 1);
        assertEquals("Free chips", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your daily bonus is ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(StoredNotifications().contains("bonus-1"));
    }

    @Test
    public void BootReArmsStoredNotificationsAndCancelSaysWhetherOneIsPending() throws Exception
    {
        app = AppHarness.Launch();
        MPGNotificationManager notifier = app.Worker(MPGNotificationManager.MOD_TAG);
        // 3600 seconds puts the alarm an hour out, well clear of firing during the test.
        OnEngineThread(() -> CallFromNative(notifier, "jniCreateLocalNotification",
                "{\"Title\":\"Tournament\",\"Text\":\"Starts in an hour\",\"SecFromNow\":3600,\"NotificationID\":\"tourney-7\"}"));
        AlarmManager alarmMgr = (AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE);
        // Kept so that its trigger time can be compared after re-arming.
        ShadowAlarmManager.ScheduledAlarm armed = shadowOf(alarmMgr).getScheduledAlarms().get(0);

        alarmMgr.cancel(armed.operation);   // a reboot drops every alarm
        // The boot receiver must re-arm from the stored entries: exactly one alarm, at the same
        // trigger time as before.
        Broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(1, shadowOf(alarmMgr).getScheduledAlarms().size());
        assertEquals(armed.triggerAtTime, shadowOf(alarmMgr).getScheduledAlarms().get(0).triggerAtTime);

        // Cancel answers true while the notification is pending, removes its alarm and stored
        // entry, and answers false on a second call for the same id.
        assertTrue(OnEngineThread(() -> CallFromNative(notifier, "jniCancelLocalNotification", "tourney-7")));
        assertTrue(shadowOf(alarmMgr).getScheduledAlarms().isEmpty());
        assertFalse(StoredNotifications().contains("tourney-7"));
        assertFalse(OnEngineThread(() -> CallFromNative(notifier, "jniCancelLocalNotification", "tourney-7")));
    }

    // Bobo (19)

    @Test
    public void BoboOverlaysShowProgressAndHideForTheEngine() throws Exception
    {
        app = AppHarness.Launch();
        BoboStatus bobo = app.Worker(BoboStatus.MOD_TAG);

        // The three calls share one engine-thread task; Idle afterwards lets work queued on the
        // main looper run before the views are read.
        OnEngineThread(() -> {
            CallFromNative(bobo, "jniBoboLoadingEnable", true);
            CallFromNative(bobo, "jniBoboAppResumeEnable", true);
            return CallFromNative(bobo, "jniBoboAppResumeProgress", 0.25f);
        });
        app.Idle();
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.prime_layBoboGameLoading).getVisibility());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.prime_layBoboAppResume).getVisibility());
        // A progress of 0.25 must show as 25 on the bar.
        assertEquals(25, ((ProgressBar) app.activity.findViewById(R.id.prime_pbBoboAppResumeProgress)).getProgress());

        // Disabling must hide both overlays with GONE, not INVISIBLE.
        OnEngineThread(() -> {
            CallFromNative(bobo, "jniBoboLoadingEnable", false);
            return CallFromNative(bobo, "jniBoboAppResumeEnable", false);
        });
        app.Idle();
        assertEquals(View.GONE, app.activity.findViewById(R.id.prime_layBoboGameLoading).getVisibility());
        assertEquals(View.GONE, app.activity.findViewById(R.id.prime_layBoboAppResume).getVisibility());
    }

    // Game notices (20)

    @Test
    public void GameNoticesReachSceneListenersAndExitMovesToBackground() throws Exception
    {
        app = AppHarness.Launch();
        GameNoticeEvents notices = app.Worker(GameNoticeEvents.MOD_TAG);
        // A list rather than a counter, so the assertion also checks the order in which the
        // listener heard the events.
        List<String> heard = new ArrayList<>();
        notices.AttachEarlobe(new I_GameNoticeEarlobe()
        {
            @Override public void GameNote_GameSceneTransitionBegun() { heard.add("begun"); }
            @Override public void GameNote_GameSceneTransitionEnded() { heard.add("ended"); }
        });

        // Each code goes in its own engine-thread call, in this order; after all three, the
        // listener must have heard begun then ended, and the task must be moved to the back while
        // the activity is not finishing.
        for (int code : new int[] { 2, 3, 1 })
            OnEngineThread(() -> CallFromNative(notices, "jniGameEventNotice", code));
        app.Idle();

        assertEquals(List.of("begun", "ended"), heard);
        assertTrue(shadowOf(app.activity).isTaskMovedToBack());
        assertFalse(app.activity.isFinishing());
    }

    // Install referrer (32)

    @Test
    public void InstallReferrerReachesBothReferrerReceivers() throws Exception
    {
        // No app is launched here; clearing the printed lines first leaves only what this
        // broadcast produces.
        AppHarness.ForgetPrinted();
        // Setting the package limits resolution to this app's receivers; both must get the full
        // referrer string, in the order the package manager resolves them.
        Broadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=poker_ad&utm_medium=banner"));

        assertEquals(List.of("referrer ReferrerReceiver(utm_source=poker_ad&utm_medium=banner)",
                             "referrer InstallReferrerReceiver(utm_source=poker_ad&utm_medium=banner)"),
                Printed("referrer "));
    }

    // Background simmering service (other SKUs' dormancy job)

    @Test
    public void SimmererThatFailsLeavesTheQueueRunning() throws Exception
    {
        // Only the service is built and created; no activity exists in this test.
        ServiceController<SimmeringServices> service = Robolectric.buildService(SimmeringServices.class).create();
        // The binder is cast to the service's own binding class, the only way shown to queue work.
        SimmeringServices.SimmeringClientBinding binding = (SimmeringServices.SimmeringClientBinding) service.get().onBind(null);
        // Two counts, one for each queued simmerer.
        CountDownLatch ran = new CountDownLatch(2);

        // The first simmerer counts down and then throws; the second can only count down if the
        // queue keeps running after that failure.
        binding.SimmerSvc_QueueSimmerer(() -> { ran.countDown(); throw new IllegalStateException("engine gone"); });
        binding.SimmerSvc_QueueSimmerer(ran::countDown);

        // await returns false after three seconds if either simmerer never ran.
        assertTrue(ran.await(3, TimeUnit.SECONDS));
        service.destroy();
    }
}
