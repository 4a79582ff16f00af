package com.brivolio.outcast;

import android.app.Dialog;
import android.app.Fragment;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program for a person (not a test: its name keeps it out of `mvn test`):
 *   mvn -q test -Dtest=StartRun -Dstart.steps="press:Got it,press:Quit"
 * It prints what the screen shows each time it changes, and takes the person's steps from the
 * comma-separated start.steps: "press:TEXT" (wait for a dialog button with that text and press
 * it), "back" (the BACK key, to the showing dialog when there is one, else to the activity), "wait:N" (let N seconds pass). After the steps it lets the program
 * run a few more seconds, then pauses and destroys the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun
{
    private String shown = "";

    @Test
    public void Start()
    {
        AppHarness app = AppHarness.Launch();
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(","))
        {
            step = step.trim();
            if (step.startsWith("press:"))
            {
                String text = step.substring("press:".length());
                app.RunUntil(() -> { Show(app); return app.PressDialogButton(text) || app.activity.isFinishing(); }, 60_000);
                Say("pressed \"" + text + "\"");
            }
            else if (step.equals("back"))
            {
                Dialog dialog = app.LatestDialog();
                for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
                {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) dialog.dispatchKeyEvent(key); else app.activity.dispatchKeyEvent(key);
                }
                Say("pressed BACK");
            }
            else if (step.startsWith("wait:"))
            {
                long millis = (long) (1000 * Double.parseDouble(step.substring("wait:".length())));
                app.RunUntil(() -> { Show(app); return false; }, millis);
            }
            Show(app);
        }
        app.RunUntil(() -> { Show(app); return app.activity.isFinishing(); }, 5_000);
        Say(app.activity.isFinishing() ? "the activity finished" : "ending the run");
        app.End();
    }

    private void Show(AppHarness app)
    {
        Fragment pane = app.Pane();
        String screen = "screen: " + (pane == null ? "(empty pane)" : pane.getClass().getSimpleName())
                + "\n  shows: " + app.ScreenText()
                + (app.LatestDialog() == null ? "" : "\n  dialog: " + app.DialogText());
        if (!screen.equals(shown))
        {
            shown = screen;
            Say(screen);
        }
    }

    private static void Say(String line)
    {
        System.out.println(">> " + line);
    }
}
