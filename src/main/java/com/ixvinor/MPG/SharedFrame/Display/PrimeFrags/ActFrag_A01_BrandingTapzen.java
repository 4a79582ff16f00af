package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup splash screen. It leaves once StartupFrag_UpdateUntilDone returns true, after the time
 * bounds pass and either a touch or the end of the fade-in has been seen.
 */
public class ActFrag_A01_BrandingTapzen extends Fragment implements I_StartupFrag
{
    //====================================================================================================================
    // Constants
    //--------------------------------------------------------------------------------------------------------------------
    // Time bounds (in seconds) for how long the splash stays up
    private static final float MIN_SPLASHIE_TIME = 0.6f;
    /**
     * Both bounds are in seconds and are compared against the accumulated dt in tmrAlive.
     */
    private static final float MAX_SPLASHIE_TIME = 0.6f;

    //====================================================================================================================
    // Public Constants
    //--------------------------------------------------------------------------------------------------------------------
    //
    public static final String FRAG_TAG = "FRAG_BRANDING_TAPZEN";

    //====================================================================================================================
    // Root Layout Members
    //--------------------------------------------------------------------------------------------------------------------
    //
    private ImageView ivSplashImage;

    //====================================================================================================================
    // Private Members
    //--------------------------------------------------------------------------------------------------------------------
    //
    boolean flagAnimCompleted = false;
    /**
     * Set from view callbacks and read in StartupFrag_UpdateUntilDone. The flags are never reset,
     * so once set they stay set for the life of this fragment.
     */
    boolean flagUserTouchedUs = false;
    /**
     * dt must be in seconds to match the bounds. Time before the first update call is not counted.
     */
    private float tmrAlive = 0.f;   //Accumulated dt since the splash started updating
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        log.trace("Splashing");
        Feedbacker.TrackBreadcrumb(FRAG_TAG);

        // Specify main XML info
        View viewRoot = inflater.inflate(R.layout.mpg_actfrag_startup_a01_splash, container, false);
        // The layout must contain splash_ivSplashImage, because SetupViewControls uses it without
        // a null check.
        SetupViewControls(viewRoot);

        return viewRoot;
    }

    private void SetupViewControls(View viewRoot)
    {
        Activity act = this.getActivity();

        // Specify main controls
        ivSplashImage = (ImageView) viewRoot.findViewById(R.id.splash_ivSplashImage);

        // Handle user touch notifications
        SkipToTheNext_Listener skipSplash = new SkipToTheNext_Listener();
        // Only touches on the splash image set the flag. Touches elsewhere do not.
        ivSplashImage.setOnTouchListener(skipSplash);

        // Load the splash fade-in animation
        Animation animSplashFadein = AnimationUtils.loadAnimation(act, R.anim.mpg_anim_splash_fadein);

        // Run the animation
        // When it finishes, allow the timer to transition us as well
        MarkReadyAfterAnimation deferReadiness = new MarkReadyAfterAnimation();
        // The listener is attached before the animation starts so that its end is reported.
        animSplashFadein.setAnimationListener(deferReadiness);
        ivSplashImage.startAnimation(animSplashFadein);
    }

    //====================================================================================================================
    // Frag States
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public enStartupStates StartupFrag_GetFragStateId()
    {
        return enStartupStates.STARTUP_ShowSplashTapzen;
    }
    @Override
    public boolean StartupFrag_UpdateUntilDone(float dt)
    {
        tmrAlive += dt;

        // The splash always stays up for at least the minimum time
        if (tmrAlive < MIN_SPLASHIE_TIME) return false;
        // Neither bound check lets the screen leave until tmrAlive has reached both bounds. After
        // that, the first poll that sees a flag set returns true.
        if (tmrAlive < MAX_SPLASHIE_TIME) return false;


        // The user touched us, transition as allowed
        if (flagUserTouchedUs) return true;

        // The fade-in finished, transition on our own
        if (flagAnimCompleted) return true;

        // Nothing has reported as finished yet
        return false;
    }


    //====================================================================================================================
    // Listeners+Helpers
    //--------------------------------------------------------------------------------------------------------------------
    class MarkReadyAfterAnimation implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Once the animation is done, we are ready to leave this screen
            log.trace("Splash default expiration - Ready for transition");
            // This only marks readiness. The screen moves on at the next poll once the time bounds
            // have passed.
            flagAnimCompleted = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            // Do nothing
        }
    }
    class SkipToTheNext_Listener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // A touch marks the splash as skippable
            log.trace("User anxious for transition");
            flagUserTouchedUs = true;

            // Don't consume the event
            return false;
        }
    }
}
