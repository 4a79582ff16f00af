package com.ixvinor.MPG.SharedFrame.Core.Device.Focus;

/**
 * Listener for app focus gain and loss.
 *
 */
public interface I_AppFocusEarlobe
{
    /**
     * AppFocusCoordinator calls these only on real transitions, alternating and starting with a
     * gain.
     */
    public void AppFocus_FocusGain();
    public void AppFocus_FocusLost();
}
