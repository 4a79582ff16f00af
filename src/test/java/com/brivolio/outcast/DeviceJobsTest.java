/*
 * These tests run the whole activity under Robolectric through AppHarness. Each test launches it,
 * drives real views, shadows or broadcasts, then checks what reached native. They do that by
 * matching the "native ..." lines the harness has captured against a prefix. Launch clears the
 * captured lines, so counts start from that launch; mid-test, ForgetPrinted narrows them further.
 * The @After method ends the activity, so the worker thread of one test does not run into the
 * next.
 */
package com.brivolio.outcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Core.Device.Status.DeviceStatusMonitor;
import com.ixvinor.MPG.SharedFrame.Core.Device.Status.I_DeviceStatusEarlobe;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_Z99_GameVista;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The frame's jobs for the device and the game view: game view, keys, focus, sensors, battery, device id. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest
{
    /**
     * Null when a test fails before launching, which is why End checks it.
     */
    private AppHarness app;

    @After
    public void End()
    {
        if (app != null)
            app.End();
    }

    @Test
    public void GameViewRelaysSurfaceTouchesAndEditBox()
    {
        // The test holds at the network warning so the startup sequencer leaves the prime pane
        // alone while the game view sits in it.
        app = AppHarness.LaunchHeldAtNetworkWarning();
        // Clears the startup lines, so only the game view's native calls are compared below.
        AppHarness.ForgetPrinted();
        View pane = app.PutInPane(new ActFrag_Z99_GameVista()).getView();
        Cocos2dxGLSurfaceView surface = pane.findViewById(R.id.game_oglCocosdxGLSurfaceView);
        Cocos2dxEditText edit = pane.findViewById(R.id.game_tvCocos2dTextEditBox);

        // Once laid out, the surface's creation and size reach native through RenderStatusFlow.
        assertTrue(app.NativeSaid("BridgeGameViewRelay.jniRenderAreaReady()"));
        // This checks the exact list and order: created, ready, then resized with the surface's
        // laid-out size. A doubled or missing call fails it.
        assertEquals(Arrays.asList("native BridgeGameViewRelay.jniRenderAreaCreated()",
                "native BridgeGameViewRelay.jniRenderAreaReady()",
                "native BridgeGameViewRelay.jniRenderAreaResized(" + surface.getWidth() + ", " + surface.getHeight() + ")"),
                AppHarness.Printed("native BridgeGameViewRelay.jniRenderArea"));
        assertTrue(surface.getWidth() > 0 && surface.getHeight() > 0);

        // The MotionEvent.obtain arguments are down time, event time, action, x and y. Native gets
        // pointer id 0, x, y and the event time, which is why the move reports 150, with its
        // values as one-element arrays, one entry per pointer.
        surface.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 10, 20, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(100, 150, MotionEvent.ACTION_MOVE, 30, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(100, 200, MotionEvent.ACTION_UP, 30, 40, 0));
        assertEquals(Arrays.asList("native BridgeGameViewTouches.jniHandleActionDown(0, 10, 20, 100)",
                "native BridgeGameViewTouches.jniHandleActionMove([0], [30], [40], [150])",
                "native BridgeGameViewTouches.jniHandleActionUp(0, 30, 40, 200)"),
                AppHarness.Printed("native BridgeGameViewTouches.jniHandleAction"));

        // The engine asks for the edit box (single line, Send as return key, 12 characters at most).
        InputMethodManager keyboard = (InputMethodManager) app.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Cocos2dxHelper.showEditTextDialog("Name", "Ann", 6, 1, 2, 12);
        // Idle runs the posted work that shows the box, so the checks below see it visible,
        // focused, prefilled with "Ann" and with the keyboard up.
        app.Idle();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertTrue(edit.hasFocus());
        assertEquals("Ann", edit.getText().toString());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // Each edit reports the text so far with false; only the Send action below reports it with
        // true, and that also hides the box and the keyboard.
        edit.getText().append("e");
        assertTrue(AppHarness.Printed("native Cocos2dxHelper.setEditTextDialogResult(").contains(
                "native Cocos2dxHelper.setEditTextDialogResult(Anne, false)"));
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Exactly one true report, so Send is not reported twice.
        assertEquals(1, AppHarness.Printed("native Cocos2dxHelper.setEditTextDialogResult(Anne, true)").size());
        assertEquals(View.GONE, edit.getVisibility());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // The pause loses the surface; on resume it is created again, which native hears as a re-creation.
        app.controller.pause();
        app.controller.resume();
        // NativeSaid keeps moving the clock for up to 3 seconds, because the re-creation arrives
        // through posted work.
        assertTrue(app.NativeSaid("BridgeGameViewRelay.jniRenderAreaRecreated()"));
    }

    @Test
    public void BackAndMenuAreConsumedAndBackKeyUpReachesNative()
    {
        app = AppHarness.Launch();
        Activity act = app.activity;
        for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU })
        {
            // Back and menu are both consumed on down and on up, so Activity's default back
            // handling never gets to finish the activity.
            assertTrue(act.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertTrue(act.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key)));
        }
        // Only back reaches native, and only once for its press; menu tells native nothing.
        assertEquals(1, AppHarness.Printed("native BridgeKeystrokes.jniBackKeyPressed()").size());
        assertFalse(act.isFinishing());

        // Another key is left to Activity's default handling, which does not take it.
        assertFalse(act.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(act.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void AudioIsSafeOnlyWhileResumedAndFocused()
    {
        app = AppHarness.Launch();
        // The launch ends resumed and focused, so the only report so far is true.
        List<String> told = new ArrayList<>(Arrays.asList("true"));
        assertEquals(told, AudioSafeTold());

        // Each change adds one report, and the whole list is compared, so any repeated or missing
        // report fails.
        app.controller.windowFocusChanged(false);
        told.add("false");
        assertEquals(told, AudioSafeTold());

        app.controller.windowFocusChanged(true);
        told.add("true");
        assertEquals(told, AudioSafeTold());

        app.controller.pause();
        told.add("false");
        assertEquals(told, AudioSafeTold());

        // Focus coming back while paused is not enough; the resume then makes audio safe.
        app.controller.windowFocusChanged(false);
        app.controller.windowFocusChanged(true);
        assertEquals(told, AudioSafeTold());
        app.controller.resume();
        told.add("true");
        assertEquals(told, AudioSafeTold());
    }

    @Test
    public void AccelerationAndRotationQuaternionReachNative()
    {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The sensors are added before the launch, so they already exist when the activity comes
        // up.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowSensors.addSensor(accel);
        shadowSensors.addSensor(rotation);
        app = AppHarness.Launch();

        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[] { 1.5f, -2.25f, 9.75f }).setTimestamp(123).build(), accel);
        // Accelerometer values and the timestamp arrive unchanged, in the order x, y, z, time.
        assertEquals(Arrays.asList("native BridgeSensoryGyro.jniSensoryEventMagAccel(1.5, -2.25, 9.75, 123)"),
                AppHarness.Printed("native BridgeSensoryGyro.jniSensoryEvent"));

        // Rotation vector (x, y, z) = (0.1, 0.2, 0.3): the unit quaternion's w is sqrt(1 - 0.14).
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] { 0.1f, 0.2f, 0.3f }).setTimestamp(456).build(), rotation);
        List<String> quats = AppHarness.Printed("native BridgeSensoryGyro.jniSensoryEventQuatOrient(");
        assertEquals(1, quats.size());
        // Values are compared within 1e-5, because float inputs such as 0.1f are not exactly 0.1
        // and the square root is printed rounded.
        double[] q = Numbers(quats.get(0));
        double[] expected = { 0.1, 0.2, 0.3, Math.sqrt(0.86), 456 };
        for (int i = 0; i < expected.length; i++)
            assertEquals("argument " + i + " of " + quats.get(0), expected[i], q[i], 1e-5);
    }

    @Test
    public void LowBatteryAndRecoveryShoutOnceEachUntilPaused()
    {
        app = AppHarness.Launch();
        List<Boolean> shouts = new ArrayList<>();
        DeviceStatusMonitor monitor = app.Worker(DeviceStatusMonitor.MOD_TAG);
        monitor.AttachEarlobe(new I_DeviceStatusEarlobe()
        {
            @Override public void DeviceEvent_LowBattery(boolean fLow) { shouts.add(fLow); }
            @Override public void DeviceEvent_LowMemory() { }
        });

        // Levels 4 and 3 give one low shout, the rise through 8 and 11 gives one recovery shout,
        // and the drop back to 8 gives none: each change of state shouts once and repeats stay
        // silent.
        for (int level : new int[] { 4, 3, 8, 11, 8 })
            Battery(level);
        assertEquals(Arrays.asList(true, false), shouts);

        app.controller.pause();
        // While paused, even a level of 2 brings no shout.
        Battery(2);
        assertEquals(Arrays.asList(true, false), shouts);
    }

    @Test
    public void GeneratedDeviceIdIsKeptForTheNextLaunch()
    {
        // The test treats this ANDROID_ID as unusable, so the frame must send an ID it makes up
        // itself.
        String badAndroidId = "9774d56d682e549c";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, badAndroidId);

        app = AppHarness.Launch();
        String firstId = DeviceIdSentToNative();
        // Ending and launching again acts as a second app start; the ID must come back equal, so
        // it is kept across launches.
        app.End();
        app = AppHarness.Launch();
        String secondId = DeviceIdSentToNative();

        assertNotEquals(badAndroidId, firstId);
        assertFalse(firstId.isEmpty());
        assertEquals(firstId, secondId);
    }

    private static List<String> AudioSafeTold()
    {
        List<String> told = new ArrayList<>();
        // Keeps what is between the parentheses of each report, e.g. "true".
        for (String line : AppHarness.Printed("native BridgeAudioSafeness.jniShoutWhetherAudioSafe("))
            told.add(line.substring(line.indexOf('(') + 1, line.indexOf(')')));
        return told;
    }

    private void Battery(int percent)
    {
        // With a scale of 100 the level reads directly as a percent; Idle then delivers the
        // broadcast on the main thread.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.Idle();
    }

    private static double[] Numbers(String line)
    {
        // Splits the arguments on ", " as they are printed, e.g. "(0.1, 0.2, 0.3, 0.927, 456)"
        // gives five doubles; lastIndexOf takes the final closing parenthesis.
        String[] parts = line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')).split(", ");
        double[] numbers = new double[parts.length];
        for (int i = 0; i < parts.length; i++)
            numbers[i] = Double.parseDouble(parts[i]);
        return numbers;
    }

    private static String DeviceIdSentToNative()
    {
        List<String> chassis = AppHarness.Printed("native NativeChassis.jniConstructChassis(");
        // Each launch constructs the chassis exactly once; Launch clears the captured lines, so on
        // the second call only the second run's line is seen.
        assertEquals(1, chassis.size());
        // The ID is read from the "DeviceUniqueId_str" entry in the argument text; an empty value
        // still matches, which the test checks on its own.
        Matcher id = Pattern.compile("\"DeviceUniqueId_str\":\"([^\"]*)\"").matcher(chassis.get(0));
        assertTrue(chassis.get(0), id.find());
        assertNotNull(id.group(1));
        return id.group(1);
    }
}
