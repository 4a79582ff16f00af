package com.brivolio.outcast;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_N01_NetworkWarning;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part for tests and the start run: builds ActivitySku through its real lifecycle,
 * advances Robolectric's clock while the worker thread runs, reads what the screen shows and what
 * the native engine stand-in was told (it prints "native Class.method(args)" lines).
 */
public final class AppHarness
{
    /** Every line printed on standard output (the stand-ins' reports among them), in order. */
    private static final List<String> printed = new ArrayList<>();

    static
    {
        System.setOut(new PrintStream(System.out, true)
        {
            @Override
            public void println(String line)
            {
                synchronized (printed) { printed.add(line); }
                super.println(line);
            }
        });
    }

    public final ActivityController<ActivitySku> controller;
    public final ActivitySku activity;

    private AppHarness(IBinder billing)
    {
        ForgetPrinted();
        BillingServiceInstaller.Install(billing);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        controller = Robolectric.buildActivity(ActivitySku.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
    }

    /** Launches the activity (create, start, resume, window focus). */
    public static AppHarness Launch()
    {
        return Launch(new InAppBillingService.Billing());
    }

    /** Launches with this binder as the Play Store's billing service (a test's own answers, e.g. paid). */
    public static AppHarness Launch(IBinder billing)
    {
        return new AppHarness(billing);
    }

    /**
     * Launches and runs the startup sequence up to the network warning, whose dialog it leaves
     * open: the sequencer waits there, so a test can put a screen that stands behind the licence
     * check into the prime pane, as the sequencer would after a licensed answer.
     */
    public static AppHarness LaunchHeldAtNetworkWarning()
    {
        AppHarness app = Launch();
        app.RunUntil(() -> app.Pane() instanceof ActFrag_N01_NetworkWarning && app.LatestDialog() != null, 10_000);
        return app;
    }

    /** Advances the clock in small steps, letting the worker thread tick, until the condition holds. */
    public boolean RunUntil(BooleanSupplier condition, long maxMillis)
    {
        for (long spent = 0; spent <= maxMillis; spent += 50)
        {
            if (condition.getAsBoolean())
                return true;
            Step(50);
        }
        return condition.getAsBoolean();
    }

    /** Lets the given time pass. */
    public void Run(long millis)
    {
        for (long spent = 0; spent < millis; spent += 50)
            Step(50);
    }

    private void Step(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try { Thread.sleep(15); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is posted to the main thread, without moving the clock. */
    public void Idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public <T extends I_MWorker<?>> T Worker(int tag)
    {
        return (T) activity.MAct_GetModule(tag);
    }

    /** The startup screen now in the prime pane. */
    public Fragment Pane()
    {
        return activity.getFragmentManager().findFragmentById(R.id.prime_layPaneContainer);
    }

    /** Puts a screen into the prime pane, as the startup sequencer does. */
    public <T extends Fragment> T PutInPane(T frag)
    {
        activity.getFragmentManager().beginTransaction().replace(R.id.prime_layPaneContainer, frag).commit();
        Idle();
        return frag;
    }

    public Dialog LatestDialog()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing()) ? dialog : null;
    }

    /** Clicks the button of the showing dialog that has this text; false when there is none. */
    public boolean PressDialogButton(String text)
    {
        Dialog dialog = LatestDialog();
        if (!(dialog instanceof AlertDialog))
            return false;
        for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL })
        {
            Button button = ((AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText()))
            {
                button.performClick();
                Idle();
                return true;
            }
        }
        return false;
    }

    /** What the showing dialog says: title, message and button texts. */
    public String DialogText()
    {
        Dialog dialog = LatestDialog();
        if (dialog == null)
            return "";
        StringBuilder text = new StringBuilder();
        Texts(dialog.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    /** The texts of the visible views of the activity's window, in layout order. */
    public String ScreenText()
    {
        StringBuilder text = new StringBuilder();
        Texts(activity.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void Texts(View view, StringBuilder into)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            into.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                Texts(((ViewGroup) view).getChildAt(i), into);
    }

    /** The lines printed so far that start with this text. */
    public static List<String> Printed(String start)
    {
        List<String> lines = new ArrayList<>();
        synchronized (printed)
        {
            for (String line : printed)
                if (line != null && line.startsWith(start))
                    lines.add(line);
        }
        return lines;
    }

    public static void ForgetPrinted()
    {
        synchronized (printed) { printed.clear(); }
    }

    /**
     * Runs until the native engine stand-in has printed a line starting with "native " + start
     * (e.g. "BridgeKeystrokes.jniBackKeyPressed("); false if it never does.
     */
    public boolean NativeSaid(String start)
    {
        return RunUntil(() -> !Printed("native " + start).isEmpty(), 3_000);
    }

    /**
     * Calls a bridge's private jni* method by name, as the native engine does through JNI: the
     * bridge is the worker's field whose class declares that method.
     */
    @SuppressWarnings("unchecked")
    public static <T> T CallFromNative(Object worker, String method, Object... args)
    {
        try
        {
            for (Class<?> c = worker.getClass(); c != null; c = c.getSuperclass())
                for (Field field : c.getDeclaredFields())
                    for (Method m : field.getType().getDeclaredMethods())
                        if (m.getName().equals(method) && !Modifier.isNative(m.getModifiers()))
                        {
                            field.setAccessible(true);
                            m.setAccessible(true);
                            return (T) m.invoke(field.get(worker), args);
                        }
        }
        catch (InvocationTargetException e)
        {
            throw (e.getCause() instanceof RuntimeException) ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException("no bridge of " + worker.getClass().getSimpleName() + " has " + method);
    }

    /** Pauses and destroys the activity (if still alive), which stops the worker thread. */
    public void End()
    {
        if (!activity.isDestroyed())
        {
            controller.pause().stop().destroy();
        }
        Idle();
    }

    public long Now()
    {
        return SystemClock.uptimeMillis();
    }
}
