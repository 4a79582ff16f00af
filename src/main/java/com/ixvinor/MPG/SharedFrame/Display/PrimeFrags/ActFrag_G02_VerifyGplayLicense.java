package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvinor.MPG.MPGGoogle.GPLicensing.I_MGooLicenseCallbacks;
import com.ixvinor.MPG.MPGGoogle.GPLicensing.MpgGPlayLicense;
import com.ixvinor.MPG.MPGGoogle.MpgGooglePresence;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup step that runs the Google Play license check as a state machine polled by
 * StartupFrag_UpdateUntilDone. It reports done only on success; the quit path ends by starting the
 * activity shutdown.
 */
public class ActFrag_G02_VerifyGplayLicense extends Fragment
    implements I_StartupFrag, I_MGooLicenseCallbacks
    {
    //-------- Constants
    public static final String FRAG_TAG = "FRAG_ObtainGPlayLicense";

    // What to run as a result of a button click from a dialog...
    class PromptQuitOrRetryClickListener
        implements DialogInterface.OnClickListener
        {
        // Instance variables
        private final ActFrag_G02_VerifyGplayLicense fragParent;
        private final boolean flagIsRetryMode;

        /**
         * A constructor
         * @param parent - Parent instance
         * @param enableRetry - If true retry is an offered option
         */
        public PromptQuitOrRetryClickListener( ActFrag_G02_VerifyGplayLicense parent
            , boolean enableRetry )
            {
            // give it meaning
            fragParent = parent;
            flagIsRetryMode = enableRetry;

            } /* end constructor */

        /**
         * This runs on the UI thread and only records the answer in the parent's field. The update
         * loop acts on it at its next poll.
         */
        public void onClick( DialogInterface dialog , int whichButton )
            {
            switch ( whichButton )
                {
                case DialogInterface.BUTTON_NEGATIVE:
                    fragParent.responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_QuitApp;
                    break;

                // A positive click is taken as retry even when retry mode is off. The mismatch is
                // only logged.
                case DialogInterface.BUTTON_POSITIVE:
                    if ( ! flagIsRetryMode )
                        { log.warn("Retry not expected."); }

                    // use the code to sort things out
                    fragParent.responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_RetryLicenseCheck;
                    break;

                // Any other button id leaves the recorded answer unchanged, so the state machine
                // keeps waiting.
                default:
                    log.warn("Unexpected BID code");
                    break;

                } /* end switch (responded to button) */

            } /* end method */
        
        } /* end inner class */


    // User answers from the prompt dialog
    private enum enPromptUserDialogResponses
        {
        /**
         * This means no answer yet. AwaitPromptedUserResponse stays put while the field holds it.
         */
        USER_SAYS_Undefined ,
        USER_SAYS_QuitApp ,
        USER_SAYS_RetryLicenseCheck ,

        } /* end local constant enum */

    // Special process constants
    private enum enGPlayVerifyStates
        {
        /**
         * Initial value
         */
        GP_VERIFY_Starting ,

        /**
         * This state is entered before ExecuteLicenseCheck is called. The callback logs a warning
         * if a reply arrives in any other state.
         */
        GP_VERIFY_CheckingWaiting ,

        /**
         * Check has been completed successfully we are cleared for launch.
         */
        GP_VERIFY_Success ,

        /**
         * A dialog has been posted. The machine stays here until the click listener records quit
         * or retry.
         */
        GP_VERIFY_AwaitPromptedUserResponse ,

        /**
         * Check not completed and/or user has asked to quit.
         */
        GP_VERIFY_Failure_QuitApp ,

        } /* end local state enum */


    /**
     * Carries the retry flag into a Runnable, so the dialog is built and shown through
     * runOnUiThread rather than on the update loop's thread.
     */
    private class PromptUserRunner implements Runnable
        {
        // Instance variables
        private final ActFrag_G02_VerifyGplayLicense parent;
        private final boolean flagEnableRetryOption;

        public PromptUserRunner( ActFrag_G02_VerifyGplayLicense parentInstance
            , boolean enableRetry )
            {
            parent = parentInstance;
            flagEnableRetryOption = enableRetry;
            }

        public void run()
            {
            parent.PostDialog_LicenseCheckConcern( flagEnableRetryOption );

            } /* end method */

        } /* end inner class */


    //-------- Instance Variables
    // Pattern items
    private final Logger log;
    /**
     * Set in onAttach. The cast throws ClassCastException if the host activity is not an
     * ActivityPrime.
     */
    private ActivityPrime actOwner;       // the owning activity

    // Internal storage
    private boolean flagIsAttachedToDisplay = false ;

    // Helpers
    private MPGGooglePlayManager mgrGPlay = null;
    private BoboStatus mgrBobo = null;

    // State flow
    private enGPlayVerifyStates stateVerify = enGPlayVerifyStates.GP_VERIFY_Starting;

    // Response from checker
    private enGPLicenseResponse responseFromChecker = enGPLicenseResponse.GPLICENSE_INITIALIZER_CheckRequetIsPending;

    // Response from user ( audited dialog )
    public enPromptUserDialogResponses responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_Undefined;

    // Amount of available retries left before giving up
    private int cntRetryRemain = 2;


    //-------- Normal Methods (and helpers)
    @SuppressWarnings("AccessStaticViaInstance")
    public ActFrag_G02_VerifyGplayLicense()
        {
        // get a log
        log = LoggerFactory.getLogger( this.getClass() );

        } /* end constructor */


    /**
     * Create the top-level dialog view, inflate it and return to framework.
     */
    @Override
    public View onCreateView( LayoutInflater inflater
        , ViewGroup container
        , Bundle savedInstanceState )
        {
        log.trace("GPlay License Authentication");

        // track it for feedback purposes
        Feedbacker.TrackBreadcrumb( FRAG_TAG );

        View viewRoot;
        viewRoot = inflater.inflate(R.layout.mpg_actfrag_startup_g02_gplaylicense,container,false);

        // pass it up the line
        return viewRoot;

        } /* end Fragment method */


    /**
     * The attached flag is set last, so the update loop stays idle until the owner and helpers
     * below are in place.
     */
    @Override
    public void onAttach( Activity activity )
        {
        super.onAttach( activity );

        // sock away important references
        actOwner = (ActivityPrime) activity;

        // Get some module helpers
        ModuleManager mgrModules = actOwner.GetModuleManager();
        mgrGPlay = (MPGGooglePlayManager) mgrModules.GetPlugin( MPGGooglePlayManager.MOD_TAG );
        mgrBobo = (BoboStatus) mgrModules.GetPlugin( BoboStatus.MOD_TAG );

        // set up special process state
        flagIsAttachedToDisplay = true;

        } /* end Fragment method */



    //========  Startup Frag interface section
    public enStartupStates StartupFrag_GetFragStateId()
        {
        return enStartupStates.STARTUP_ObtainGplayLicensing;

        } /* end method */

    /**
     * Polled repeatedly by the startup sequence. It returns false until attached and returns true
     * only from the Success state. dt is not used.
     */
    public boolean StartupFrag_UpdateUntilDone( float dt )
        {
        // assume we are not done (default result)
        boolean isDone = false;

        // if we are not attached yet...then don't do anything any go home
        if ( ! flagIsAttachedToDisplay )
            { return isDone; }

        //--------- Local debug
        if ( DBG_BypassLicenseCheck() )
            {
            // just call it done
            isDone = true;

            // skip everything all over
            return isDone;

            } /* end if (debug) */


        //-------- Primary state machine
        switch ( stateVerify )
            {
            //--------
            case GP_VERIFY_Starting:
                {
                // The busy indicator stays on through retries. It is cleared only in the Success
                // and Failure_QuitApp states.
                mgrBobo.SetShowBusyState( true );

                // advance
                stateVerify = enGPlayVerifyStates.GP_VERIFY_CheckingWaiting;

                // start the checking process
                MpgGooglePresence pres = mgrGPlay.GetGooglePresence();
                // The state was advanced first, so a reply delivered from inside
                // ExecuteLicenseCheck still finds CheckingWaiting.
                MpgGPlayLicense licenseInfo = pres.GLICE_GetLicensingInfo();

                // when this fires we will get a response in this callback
                licenseInfo.ExecuteLicenseCheck( this );

                // drop out back to the drawing board...
                }
                break;


            //--------
            case GP_VERIFY_CheckingWaiting:
                // The pending sentinel means no reply yet. Each poll checks again until the
                // callback overwrites it.
                if ( responseFromChecker != enGPLicenseResponse.GPLICENSE_INITIALIZER_CheckRequetIsPending )
                    { TransitionStateBasedOnLicenseCheckReply(); }
                break;


            //--------
            case GP_VERIFY_AwaitPromptedUserResponse:
                // This does nothing until the dialog listener records an answer.
                TransitionStateBasedOnUserPromptResponse();
                break;


            //--------
            case GP_VERIFY_Failure_QuitApp:
                log.trace("Unreconcilable differences have become terminal but user party was informed");

                // elminate sign we were even here
                mgrBobo.SetShowBusyState( false );

                // start the shutdown process
                actOwner.InitiateShutdown();

                // dropout
                break;


            //--------
            case GP_VERIFY_Success:
                log.trace("License check succeeded");

                // elminate sign we were even here
                mgrBobo.SetShowBusyState( false );

                // This is the only place the state machine reports completion.
                isDone = true;
                break;


            //--------
            default:
                // Do nothing
            } /* end switch (state) */


        // pass up the line
        return isDone;

        } /* end interface method */

    //========


    /**
     * Bypass the GPlay check for internal testing
     * @return - True to bypass. False otherwise (default)
     */
    private boolean DBG_BypassLicenseCheck()
        {
        // return false in general
        return false;

        } /* end method */


    /**
     * Both fields must be cleared before a new check. A stale checker reply would be acted on at
     * once in CheckingWaiting. A stale retry answer would restart the check again on the next
     * poll.
     */
    private void ResetReponseCodesForRetry()
        {
        // reset auto check codes
        responseFromChecker = enGPLicenseResponse.GPLICENSE_INITIALIZER_CheckRequetIsPending;

        // reset user selection from dialog (retry)
        responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_Undefined;

        } /* end method */


    /**
     * Decide which state to advance to based on the result automatic license check
     */
    private void TransitionStateBasedOnLicenseCheckReply()
        {
        // only act on a concrete response
        if ( responseFromChecker != enGPLicenseResponse.GPLICENSE_INITIALIZER_CheckRequetIsPending )
            {
            // go on a response-by-response basis
            switch (responseFromChecker)
                {
                //-----------
                case GPLICENSE_Accepted:
                    // advance to next phase of startup
                    stateVerify = enGPlayVerifyStates.GP_VERIFY_Success;
                    break;


                //-----------
                case GPLICENSE_Rejected:
                    {
                    // log it
                    log.info( "Bad GP license detected" );

                    // advance to wait for user to tell us if forge on or quit
                    stateVerify = enGPlayVerifyStates.GP_VERIFY_AwaitPromptedUserResponse;

                    // launch on the UI thread a quit-only dialog for a failure state
                    PromptUserRunner runner = new PromptUserRunner( this , false );
                    // A rejected license gets a quit-only dialog. The retry count is not consulted
                    // or changed.
                    actOwner.runOnUiThread( runner );
                    }
                    break;


                //-----------
                case GPLICENSE_SuggestRetry:
                    // The count starts at 2. The first two ambiguous replies leave 1 and then 0
                    // and offer retry. The third drops it to -1 and offers only quit, so at most
                    // three checks run.
                    log.info("Ambiguous GP license detected - network connect? offering retry");

                    // move to prompter state
                    stateVerify = enGPlayVerifyStates.GP_VERIFY_AwaitPromptedUserResponse;

                    // clear out received messages
                    ResetReponseCodesForRetry();

                    // get ready for next one
                    -- cntRetryRemain;

                    // see if we ran out...
                    if ( cntRetryRemain < 0 )
                        {
                        // launch on the UI thread a quit-only dialog for a failure state
                        PromptUserRunner runner = new PromptUserRunner( this , false );
                        actOwner.runOnUiThread( runner );
                        }

                    else
                        {
                        // launch on the UI thread a dialog that offers to retry
                        PromptUserRunner runner = new PromptUserRunner( this , true );
                        actOwner.runOnUiThread( runner );

                        } /* end if/else (retries available?) */

                    break;


                //-----------
                default:
                    // This should not ever happen.
                    log.warn("Unhandled response state");

                    // quick exit to the undiscovered country
                    stateVerify = enGPlayVerifyStates.GP_VERIFY_Failure_QuitApp;
                    // Any reply other than accepted, rejected or retry goes straight to shutdown
                    // without a dialog.
                    break;

                } /* end switch */

            } /* end if (concrete reponse) */

        } /* end method */


    /**
     * Decide which state to advance to based on user repsonse from a dialog
     */
    private void TransitionStateBasedOnUserPromptResponse()
        {
        // Retry clears both responses and returns to Starting, which issues a fresh
        // ExecuteLicenseCheck. Undefined keeps waiting.
        switch ( responseFromPromptUserDialog )
            {
            case USER_SAYS_QuitApp:
                stateVerify = enGPlayVerifyStates.GP_VERIFY_Failure_QuitApp;
                break;

            case USER_SAYS_RetryLicenseCheck:
                // clear out received messages
                ResetReponseCodesForRetry();

                // back to the start to try again
                stateVerify = enGPlayVerifyStates.GP_VERIFY_Starting;
                break;

            case USER_SAYS_Undefined:
                // do nothing
                break;

            default:
                // do nothing
            } /* end switch ( user response from dialog) */


        } /* end method */

    /**=======================================
     * I_MGooLicenseCallbacks interface section
     * @param response - Got a reponse from the checker
     */
    public void GPLicense_VerificationResponse( enGPLicenseResponse response )
        {
        // sanity check
        if ( stateVerify != enGPlayVerifyStates.GP_VERIFY_CheckingWaiting )
            { log.warn("Inconsistent state (not waiting) for cehck result"); }

        // copy the response for later processing
        responseFromChecker = response;

        } /* end interface method */ //================================

    /**
     * Post a dialog to the user
     * @param enableRetry - The retry option will be offered if set True
     */
    private void PostDialog_LicenseCheckConcern( boolean enableRetry )
        {
        // make the builder
        AlertDialog.Builder db = new AlertDialog.Builder(actOwner);

        // one listener handles all buttons
        PromptQuitOrRetryClickListener cbClicker = new PromptQuitOrRetryClickListener( this, enableRetry );

        // decide on screen items based on what it was
        if ( enableRetry )
            {
            // Both buttons share one listener, which tells them apart by button id: positive means
            // retry, negative means quit.
            db.setMessage(R.string.dialogGPlayUnlicensed_body_retry);
            db.setPositiveButton(R.string.dialogGPlayUnlicensed_button_retry, cbClicker);
            db.setNegativeButton(R.string.dialogGPlayUnlicensed_button_quit, cbClicker);
            }

        else
            {
            // No positive button is added, so only BUTTON_NEGATIVE can reach the listener.
            db.setMessage(R.string.dialogGPlayUnlicensed_body_nogood);

            // only button here is quit
            db.setNegativeButton(R.string.dialogGPlayUnlicensed_button_quit, cbClicker);

            } /* end if/else (is retry available) */

        // make it so
        AlertDialog dialog = db.create();
        dialog.show();

        } /* end method */



    } /* end class */
