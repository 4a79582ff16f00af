package com.ixvinor.MPG.SharedFrame.Core.Device.Focus;

/**
 * Listener for changes in whether it is safe to make sound.
 *
 */
public interface I_AudioSafeEarlobe
{
    /**
     * AudioSafeCoordinator calls these; not-safe can repeat when a pause arrives while audio is
     * already off.
     */
    public void AudioSafe_SafeToMakeSound();
    public void AudioSafe_NotSafeToMakeSound();
}
