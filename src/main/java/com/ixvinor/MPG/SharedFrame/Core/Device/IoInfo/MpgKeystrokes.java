package com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo;

import android.view.KeyEvent;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Device.IoInfo.BridgeKeystrokes;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*

BOOK NOTE: Different devices have different interfaces for physical buttons.
*/

public class MpgKeystrokes
        implements I_MWorker<ModuleManager>
{
    /**
     * Derived from the fully qualified class name, so renaming or moving the class changes the
     * tag.
     */
    public static final int MOD_TAG = HashUtils.GenHash(MpgKeystrokes.class.getName());
    public ActivityPrime actPrime = null;

    private final Logger log = LoggerFactory.getLogger(getClass());

    private BridgeKeystrokes bridgeKeystrokes = new BridgeKeystrokes();

    @Override
    public int Worker_GetTag() {
        return MOD_TAG;
    }

    @Override
    public void Worker_Startup(ModuleManager mgrOwner) {
        actPrime = (ActivityPrime) mgrOwner.GetOwningActivity();
    }

    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner) {
        // The bridge is nulled here, so no key events may arrive after shutdown.
        bridgeKeystrokes.Bridge_Dispose();
        bridgeKeystrokes = null;
    }

    @Override
    public void Worker_Pause(ModuleManager mgrOwner) {

    }

    @Override
    public void Worker_Resume(ModuleManager mgrOwner) {

    }

    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) {

    }

    //////////////////////////////////////////////////////////////////////////

    // Key callbacks are passed to us directly from the container activity
    public boolean KeyDownEvent(int keyCode, KeyEvent event) {
        // BACK and MENU are reported as handled on key down. Any other key returns false. Back is
        // acted on only at key up.
        boolean retVal = true;

        // TODO: Look at device settings for detected hw keys

        switch(event.getKeyCode()) {
            // Device / Stock back button
            case KeyEvent.KEYCODE_BACK: {
                break;
            }
            // On Screen Soft Menu Key (overlay)
            case KeyEvent.KEYCODE_MENU: {
                break;
            }

            default: {
                retVal = false;
                break;
            }
        }

        return retVal;
    }

    public boolean KeyUpEvent(int keyCode, KeyEvent event) {
        boolean retVal = true;

        switch(event.getKeyCode()) {
            // Device / Stock back button
            case KeyEvent.KEYCODE_BACK: {
                bridgeKeystrokes.BackKeyPressed();
                break;
            }
            // On Screen Soft Menu Key (overlay)
            case KeyEvent.KEYCODE_MENU: {
                break;
            }

            default: {
                retVal = false;
                break;
            }
        }

        return retVal;
    }
}
