/*
 * Decides when sound may play by combining two flags: running, which Worker_Resume sets and
 * Worker_Pause clears, and focus, which the AppFocusCoordinator callbacks set after the
 * constructor registers this class with it. StartAudio runs once both flags hold, and pause or
 * focus loss calls StopAudio. Each of those tells every registered I_AudioSafeEarlobe and the
 * native bridge. The bridge exists only between Worker_Startup and Worker_Shutdown, so pause,
 * resume and focus changes that reach StartAudio or StopAudio must fall in that window.
 */
package com.ixvinor.MPG.SharedFrame.Core.Device.Focus;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Device.Focus.BridgeAudioSafeness;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Audio Safe: This thing has one major job; decide whether it is "Safe" to make a sound happen at any one particular time.
 *
 *  Notes:
 *      - "Safe" is defined as the app running and having focus.
 *
 */
public class AudioSafeCoordinator implements I_MWorker<ModuleManager>, I_AppFocusEarlobe
{
    /**
     * Hash of the class name, returned by Worker_GetTag so the module manager can look this worker
     * up.
     */
    public  static final int                    MOD_TAG             = HashUtils.GenHash(AudioSafeCoordinator.class.getName());
    private enum enSafeness {
        SHOUT_AUDIO_SAFE,
        SHOUT_AUDIO_NOT_SAFE
    }

  // ------------------------------------- Data Members
    private BridgeAudioSafeness                 bridgeAudioSafeness;
    /**
     * True only between Worker_Resume and Worker_Pause; because it starts false, focus alone never
     * starts audio before the first resume.
     */
    private boolean                             flagAppIsRunning            = false;
    private boolean                             flagAppHasFocus             = false;
    /**
     * Records whether the last transition was StartAudio, so focus loss stops audio only if it was
     * actually started.
     */
    private boolean                             flagAudioIsActive           = false;
    /**
     * Notified in insertion order; attach has no duplicate check, so an earlobe attached twice
     * hears each event twice.
     */
    private final ArrayList<I_AudioSafeEarlobe> earList                     = new ArrayList<I_AudioSafeEarlobe>();
    private final Logger                        log                         = LoggerFactory.getLogger(getClass());

    // ------------------------------------- Constructor, ModuleManager, I_Manager Overrides
    public AudioSafeCoordinator(AppFocusCoordinator mgrFocus)        { mgrFocus.AttachEarlobe(this); }


    @Override
    public int Worker_GetTag() { return MOD_TAG; }
    @Override
    public void Worker_Startup(ModuleManager mgrOwner)
    {
        bridgeAudioSafeness = new BridgeAudioSafeness();
    }
    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner)
    {
        bridgeAudioSafeness.Bridge_Dispose();
        bridgeAudioSafeness = null;
    }
    @Override
    public void Worker_Pause(ModuleManager mgrOwner)
    {
        // Pause stops unconditionally; if audio was never started, StopAudio only logs a warning
        // and still notifies everyone.
        flagAppIsRunning                = false;
        StopAudio();
    }
    @Override
    public void Worker_Resume(ModuleManager mgrOwner)
    {
        flagAppIsRunning                = true;

        // Without focus, resume waits: a later AppFocus_FocusGain sees running true and focus
        // previously false, and starts audio then.
        if(flagAppHasFocus)
            StartAudio();
    }
    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) { }


    // ------------------------------------- Public Methods

    public void AttachEarlobe(I_AudioSafeEarlobe ear)
    {
        if(ear == null)
        {
            log.warn("Attempt to attach a null earlobe");
            return;
        }

        log.trace("Attaching Earlobe: " + ear.getClass());
        earList.add(ear);
    }



    public void DetachEarlobe(I_AudioSafeEarlobe ear)
    {
        if(ear == null)
        {
            log.warn("Attempt to detach a null earlobe");
            return;
        }

        log.trace("Detaching Earlobe: " + ear.getClass());
        // ArrayList.remove drops only the first matching entry; an earlobe not in the list is
        // ignored.
        earList.remove(ear);
    }


    /**
     *  Shout Out: Somewhere in the app-land an event has occured that may be of interest to every Earlobe.
     *              We can shout out the goings on so everyone can share in the joy, without ever having to go into the details and make that inter-system interdependence associations.
     */
    public void ShoutEvent(enSafeness shoutEventID)
    {
    	// The count is read once, so the list must not change while listeners are being called.
    	int numEar = earList.size();
    	for(int i = 0; i < numEar; i++)
    	{
    		I_AudioSafeEarlobe ear  = earList.get(i);

    		switch(shoutEventID)
    		{
            case SHOUT_AUDIO_SAFE:
                log.trace("Shout out: Audio Safe: #" + i);
    			ear.AudioSafe_SafeToMakeSound();
    			break;
            case SHOUT_AUDIO_NOT_SAFE:
                log.trace("Shout out: Audio Not Safe: #" + i);
    			ear.AudioSafe_NotSafeToMakeSound();
    			break;
    		default:
    			log.warn("Unrecognized Audio Event: " + shoutEventID);
    			break;
    		}
    		
    	}
    }






    // ------------------------------------------------- Audio Handling
    private void StartAudio()
    {
        // Only a warning; a repeated start still rebroadcasts SAFE to every listener and the
        // bridge.
        if(flagAudioIsActive)
            log.warn("Audio already started - inconsistent state");

        log.trace("Audio becoming 'Safe'");
        flagAudioIsActive                   = true;
        // Listeners hear SAFE before the bridge is told; StopAudio reverses this order, telling
        // the bridge first.
        ShoutEvent(enSafeness.SHOUT_AUDIO_SAFE);
        bridgeAudioSafeness.NotifyGameWhetherAudioSafeToPlay(true);

    }


    private void StopAudio()
    {
        if(!flagAudioIsActive)
            log.warn("Audio already stopped - inconsistent state");

        log.trace("Stopping Audio");
        flagAudioIsActive                   = false;
        bridgeAudioSafeness.NotifyGameWhetherAudioSafeToPlay(false);
        ShoutEvent(enSafeness.SHOUT_AUDIO_NOT_SAFE);

    }



    // ------------------------------------- Comp: App Focus Earlobe
    @Override
    public void AppFocus_FocusGain()
    {
        boolean wasFocusTrue = flagAppHasFocus;
        flagAppHasFocus     = true;


        // Example: focus gained while paused only sets the flag; if focus is gained again while
        // running, wasFocusTrue is true, so there is no second start.
        if(flagAppIsRunning && !wasFocusTrue)
            StartAudio();

    }


    @Override
    public void AppFocus_FocusLost()
    {
        boolean wasFocusTrue = flagAppHasFocus;
        flagAppHasFocus     = false;

        // Example: pause has already stopped audio, so a following focus loss finds audio inactive
        // and skips a second stop.
        if(flagAudioIsActive && wasFocusTrue)
            StopAudio();

    }

    
    // -------------------------------------------------------------------------------------------------------------------
}
