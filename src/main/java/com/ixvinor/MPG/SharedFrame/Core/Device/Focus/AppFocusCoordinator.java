package com.ixvinor.MPG.SharedFrame.Core.Device.Focus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.Debug.I_FeedbackerUtils;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  App Focus: This will be the master coordinater of all things focused. That is to say, if focus changed, both audio and input will want to know so they can make themselves easily work in every situation.
 *
 *
 *
 */
public class AppFocusCoordinator implements I_MWorker<ModuleManager>
{
    /**
     * The tag is a hash of the class name, so renaming the class changes the key used in GetPlugin
     * lookups.
     */
    public  static final int                    MOD_TAG             = HashUtils.GenHash(AppFocusCoordinator.class.getName());
    private static final Logger                 log                 = LoggerFactory.getLogger(AppFocusCoordinator.class.getName());

    // ------------------------------------- Data Members
    private ScreenLockMonitor                   monScreenLock;
    /**
     * Starts false, so an initial loss report is absorbed and the first shout is always a gain.
     */
    private boolean                             flagCurrentlyHaveFocus      = false;
    private final ArrayList<I_AppFocusEarlobe>  earList                     = new ArrayList<I_AppFocusEarlobe>();
    private  I_FeedbackerUtils                  feedback                    = null ;

    // ------------------------------------- Constructor, ModuleManager, I_Manager Overrides
    public AppFocusCoordinator(ActivityPrime actPrime)
    {
        // Focus reports from the activity reach this coordinator from construction onward.
        actPrime.AttachFocusCoordinator(this);
    }


    @Override
    public int Worker_GetTag() { return MOD_TAG; }
    @Override
    public void Worker_Startup(ModuleManager mgrOwner)
    {
        ActivityPrime actPrime = (ActivityPrime) mgrOwner.GetOwningActivity();
        monScreenLock = new ScreenLockMonitor(this, actPrime);
        // The receiver is registered on the activity; Worker_Shutdown unregisters it from the same
        // activity.
        monScreenLock.Init();

        // Every shout records a breadcrumb through this.
        feedback    = actPrime.MAct_GetFeedbackerUtils();
    }
    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner)
    {
        monScreenLock.Done();
        monScreenLock   = null;
    }
    @Override
    public void Worker_Pause(ModuleManager mgrOwner) {
        //TODO: Should we disconnect from the rest of the world?
        //          Either way, Activity should make appropriate decisions and gain / lose focus, implying who cares.
    }
    @Override
    public void Worker_Resume(ModuleManager mgrOwner)
    {
        //TODO: Should we reconnect from the rest of the world?
        //          Either way, Activity should make appropriate decisions and gain / lose focus, implying who cares.

    }
    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) { }




    // ------------------------------------- Public Methods

    public void AttachEarlobe(I_AppFocusEarlobe ear)
    {
        // Null is ignored with a warning; duplicates are not checked, so an earlobe added twice is
        // called twice per shout.
        if(ear == null)
        {
            log.warn("Attempt to attach a null earlobe");
            return;
        }

        log.trace("Attaching Earlobe: " + ear.getClass());
        earList.add(ear);
    }

    public void DetachEarlobe(I_AppFocusEarlobe ear)
    {
        if(ear == null)
        {
            log.warn("Attempt to detach a null earlobe");
            return;
        }



        log.trace("Detaching Earlobe: " + ear.getClass());
        // Removes only the first matching entry.
        earList.remove(ear);
    }

    // ------------------------------------------------- Internal Events
    private enum enFocusness
    {
        SHOUT_FOCUS_GAIN,
        SHOUT_FOCUS_LOST
    }

   /**
     *  Shout Out: Somewhere in the app-land an event has occured that may be of interest to every Earlobe.
     *              We can shout out the goings on so everyone can share in the joy, without ever having to go into the details and make that inter-system interdependence associations.
     */
    private void ShoutEvent(enFocusness event)
    {
        // The breadcrumb is recorded before any earlobe is called.
        RecordFeedback(event);
        // Size is read once, so an earlobe attached during a shout is not called in this round;
        // earlobes are called in attach order.
        int numEar = earList.size();
        for(int i = 0; i < numEar; i++)
        {
            I_AppFocusEarlobe ear  = earList.get(i);

            switch(event)
            {
                case SHOUT_FOCUS_GAIN:
                    log.trace("Shout out: Focus Gained: #" + i);
                    ear.AppFocus_FocusGain();
                    break;
                case SHOUT_FOCUS_LOST:
                    log.trace("Shout out: Focus Losted: #" + i);
                    ear.AppFocus_FocusLost();
                    break;
                default:
                    log.warn("Unrecognized Focus Event: " + event);
                    break;
            }

        }
    }

    private void RecordFeedback(enFocusness event)
    {

        switch(event)
        {
            case SHOUT_FOCUS_GAIN:
                feedback.FeedbackerUtils_TrackBreadcrumb("AppFocusGained");
                break;
            case SHOUT_FOCUS_LOST:
                feedback.FeedbackerUtils_TrackBreadcrumb("AppFocusLosted");
                break;
            default:
                // Do nothing.
                break;
        }
    }




    // ------------------------------------------------- Focus Handling

    /**
     *  Activity Reports: the activity's window focus changed. Only actual changes are shouted out.
     */
    public void ActivityReports_FocusChanged(boolean hasFocus)
    {

        // Repeated reports of the same state are absorbed below, so earlobes see only alternating
        // gain and loss.
        if(hasFocus)
            GainedFocus();
        else
            LosingFocus();

    }


    private void GainedFocus()
    {
        if(!flagCurrentlyHaveFocus)
        {
            flagCurrentlyHaveFocus = true;
            ShoutEvent(enFocusness.SHOUT_FOCUS_GAIN);
        }

    }


    private void LosingFocus()
    {
        if(flagCurrentlyHaveFocus)
        {
            flagCurrentlyHaveFocus = false;
            ShoutEvent(enFocusness.SHOUT_FOCUS_LOST);
        }

    }

    // ------------------------------------------------- Window Focus Monitor
    public class ScreenLockMonitor extends BroadcastReceiver
    {
        final AppFocusCoordinator   parent;
        final ActivityPrime         actPrime;

        public ScreenLockMonitor(AppFocusCoordinator appFocusCoordinator, ActivityPrime ourActivityPrime)
        {
            parent      = appFocusCoordinator;
            actPrime    = ourActivityPrime;
        }


        public void Init()
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);

            // Only these three actions are delivered to this receiver.
            actPrime.registerReceiver(this, filter);
        }


        public void Done() { actPrime.unregisterReceiver(this); }


        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The receiver only logs; it never changes the focus state or shouts.
            String strAction = intent.getAction();

            if(strAction.compareTo(Intent.ACTION_SCREEN_ON) == 0)
            {
                log.trace("Display Awakened");

            } else if(strAction.compareTo(Intent.ACTION_SCREEN_OFF) == 0) {
                log.trace("Display Fell Asleep");

            } else if(strAction.compareTo(Intent.ACTION_USER_PRESENT) == 0) {
                log.trace("User - Present");

            } else if(strAction.compareTo(Intent.ACTION_USER_FOREGROUND) == 0) {
                log.trace("User - Foreground");

            } else if(strAction.compareTo(Intent.ACTION_USER_BACKGROUND) == 0) {
                log.trace("User - Background");
            }



        }

    }




}
