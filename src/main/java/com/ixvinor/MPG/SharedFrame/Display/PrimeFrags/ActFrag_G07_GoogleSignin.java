package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.ixvinor.MPG.Display.Dialogues.DialogerManager;
import com.ixvinor.MPG.Display.Dialogues.I_Dialoger;
import com.ixvinor.MPG.MPGGoogle.BaseGoogleClient.MpgGoogleClient;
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

// This will just do a simple auto-signin if possible and fail otherwise for the time being.
public class ActFrag_G07_GoogleSignin extends Fragment
    implements I_StartupFrag
    ,I_Dialoger
    {
    //-------- Constants
    public static final String FRAG_TAG = "FRAG_GoogleSignin";

    // This needs to be a unique number
    private static final int DLG_GPLUS_SIGNIN = 205520903;


    // A small enum
    private enum enPromptUserDialogResponses
        {
        /**
         * Undefined means no resolution result has arrived yet. Any other value ends
         * AwaitErrorResolution on the next poll.
         */
        USER_SAYS_Undefined ,
        USER_SAYS_Accept ,
        USER_SAYS_Decline ,
        /**
         * Set for activity result codes other than RESULT_OK and RESULT_CANCELED.
         */
        USER_SAYS_Error , // this should never happen.  but if it does ...

        } /* end enum */


    // Quick state flags
    private enum UserChoice
        {
        USER_Accepted,
        USER_Declined,
        USER_Error,

        } /* end enum */

    //-------- Instance Variables
    // Pattern items
    private final Logger log;
    /**
     * Set in onAttach. The cast throws ClassCastException if the host is not an ActivityPrime.
     */
    private ActivityPrime actOwner;       // the owning activity

    // Internal storage
    private boolean flagIsAttachedToDisplay = false ;
    /**
     * Loaded in onAttach and written back in onDetach.
     */
    private PersistSigninSettings persistInfo;

    // Helpers
    private MPGGooglePlayManager mgrGPlay = null;
    private BoboStatus mgrBobo = null;

    // Dialoger hookup
    private DialogerManager mgrDialog;

    // State flow
    private enFragFlowGPSigninStates stateFrag = enFragFlowGPSigninStates.GPSIGNIN_Starting;

    // Google API interface client
    private MpgGoogleClient mpgGoogApiClient = null;

    // This is presently a kind of transient thing.
    private enPromptUserDialogResponses responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_Undefined;


    //-------- Normal Methods (and helpers)
    @SuppressWarnings("AccessStaticViaInstance")
    public ActFrag_G07_GoogleSignin()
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
        log.trace("GPlus Signin");

        // track it for feedback purposes
        Feedbacker.TrackBreadcrumb( FRAG_TAG );

        View viewRoot;
        viewRoot = inflater.inflate(R.layout.mpg_actfrag_startup_g07_gplusstuff,container,false);

        // pass it up the line
        return viewRoot;

        } /* end Fragment method */


    /**
     * Registers under DLG_GPLUS_SIGNIN so the result of the resolution started with that request
     * code reaches Dialoger_ResultDelivery. The attached flag is set last, after every helper is
     * fetched.
     */
    @Override
    public void onAttach( Activity activity )
        {
        super.onAttach( activity );

        // sock away important references
        actOwner = (ActivityPrime) activity;
        persistInfo = new PersistSigninSettings(actOwner);
        persistInfo.LoadPrefs();

        // Get some module helpers
        ModuleManager mgrModules = actOwner.GetModuleManager();
        mgrGPlay = (MPGGooglePlayManager) mgrModules.GetPlugin( MPGGooglePlayManager.MOD_TAG );
        mgrBobo = (BoboStatus) mgrModules.GetPlugin( BoboStatus.MOD_TAG );

        // get the dialog mgr, attach to it and get a reference the google api client
        mgrDialog = actOwner.MAct_GetDialogerManager();
        mgrDialog.AttachDialoger( DLG_GPLUS_SIGNIN , this );

        // get a reference to the api client
        mpgGoogApiClient = mgrGPlay.GetGooglePresence().GAPI_GetGoogleApiClient();

        // set up special process state
        flagIsAttachedToDisplay = true;

        }  /* end Fragment method */


    /**
     * Pairs with onAttach. The dialoger registration must be removed under the same id and
     * instance it was added with.
     */
    @Override
    public void onDetach()
        {
        super.onDetach();

        // save off prefences
        persistInfo.SavePrefs();

        // unhook
        mgrDialog.DetachDialoger( DLG_GPLUS_SIGNIN , this );

        } /* end method */


    //========  Startup Frag interface section
    public enStartupStates StartupFrag_GetFragStateId()
        {
        // this one is simple
        return enStartupStates.STARTUP_ObtainGPlusSignin;

        } /* end method */

    /**
     * Each poll performs one step: Starting, AttemptAutoConnect, AwaitAutoConnection, then either
     * Finished or PromptErrorResolution, AwaitErrorResolution, Finished. Finished reports done
     * whatever the sign-in outcome.
     */
    public boolean StartupFrag_UpdateUntilDone( float dt )
        {
        // assume we are not done
        boolean isDone = false;

        // if we are not attached yet...then don't do anything any go home
        if ( !flagIsAttachedToDisplay )
            { return isDone; }


        //........... Main state flow
        switch ( stateFrag )
            {
            //---------
            case GPSIGNIN_Starting:
                // dont let UI do stuff
                mpgGoogApiClient.SetIsInStartupSequence(true);

                // advertise busy state
                mgrBobo.SetShowBusyState( true );
                // The message stays up until Finished clears it.
                mgrBobo.SetStatusMessage(R.string.startupBobo_AutoSignInGoogle);
                mgrBobo.SetShowMessageWidget(true);

                // Connecting is left to the next poll. This poll only sets up the busy display.
                stateFrag = enFragFlowGPSigninStates.GPSIGNIN_AttemptAutoConnect;
                break;


            //---------
            case GPSIGNIN_AttemptAutoConnect:
                // advance state
                stateFrag = enFragFlowGPSigninStates.GPSIGNIN_AwaitAutoConnection;

                // ask it to connect
                mpgGoogApiClient.ClientConnect();
                // The state was advanced before ClientConnect, so the next poll starts checking
                // for the outcome.
                break;

            //---------
            case GPSIGNIN_AwaitAutoConnection:
                // The connect does not block here. Connection and error flags are re-read on every
                // poll.
                boolean isConnected = mpgGoogApiClient.IsConnected();
                if ( isConnected )
                    { stateFrag = enFragFlowGPSigninStates.GPSIGNIN_Finished; }

                // check for an error
                boolean wasError = mpgGoogApiClient.IsConnectError();
                // The error check comes second, so if both flags are set, error resolution takes
                // precedence over Finished.
                if ( wasError )
                    { stateFrag = enFragFlowGPSigninStates.GPSIGNIN_PromptErrorResolution; }

                // keep up pace in attempts until other process is successful
                break;

            //---------
            case GPSIGNIN_PromptErrorResolution:
                // sanity check
                ConnectionResult connResult = mpgGoogApiClient.GetConnectionErrorResult();
                // startResolutionForResult is only used when a resolution exists. Otherwise
                // sign-in is abandoned and startup moves on.
                if ( connResult.hasResolution() )
                    {
                    // start the error resolution
                    stateFrag = enFragFlowGPSigninStates.GPSIGNIN_AwaitErrorResolution;

                    // create a runner and launch it on the UI thread
                    ResolveConnectErrorRunner runner = new ResolveConnectErrorRunner( actOwner, connResult );
                    // The resolution starts an activity, so it is launched from the UI thread.
                    actOwner.runOnUiThread( runner );

                    } /* end if (has a resolution) */

                else
                    {
                    // this is able to happen
                    log.warn("No resolution available");

                    // advance to finished
                    stateFrag = enFragFlowGPSigninStates.GPSIGNIN_Finished;

                    } /* end if/else (was there a resolution) */

                break;


            //---------
            case GPSIGNIN_AwaitErrorResolution:
                // is there a response
                if ( responseFromPromptUserDialog != enPromptUserDialogResponses.USER_SAYS_Undefined )
                    { stateFrag = enFragFlowGPSigninStates.GPSIGNIN_Finished; }

                // currently do nothing...expect a result call
                break;


            //---------
            case GPSIGNIN_Finished: // stop showing wait sign
                // This clears the busy sign, the message widget and the text set in Starting.
                mgrBobo.SetShowBusyState(false);
                mgrBobo.SetShowMessageWidget(false);
                mgrBobo.SetStatusMessage("");

                // let the UI do its thing
                mpgGoogApiClient.SetIsInStartupSequence(false);

                // call it done
                isDone = true;
                break;


            //---------
            default:
                // Do nothing

            } /* end switch( stateFrag ) */

        // all done
        return isDone;

        } /* end interface method */

    //========


    private boolean DBG_BypassSigninAttempts()
        {
        log.warn("################################");
        log.warn("################################");
        log.warn("#     GPlus Bypass Enabled     #");
        log.warn("#     GPlus Bypass Enabled     #");
        log.warn("#        GPlus Disabled        #");
        log.warn("################################");
        log.warn("################################");

        // report the bypass as enabled
        return true;

        } /* end method */



    //========  I_Dialoger interface section
    public void Dialoger_ResultDelivery( int requestCodeDialogId, int resultCodeFromDialog, Intent dataResultsFromDialog )
        {
        // make sure we were the party to call it
        if ( requestCodeDialogId != DLG_GPLUS_SIGNIN )
            {
            // whatever it is we shouldn't interpret it
            log.warn("Not our dialog");

            } /* end if (not us) */


        // interrogate the result code
        log.trace("result = "+resultCodeFromDialog);
        // Any recorded value other than Undefined lets AwaitErrorResolution finish, so OK, cancel
        // and unknown codes all end the flow.
        switch ( resultCodeFromDialog )
            {
            //------
            case Activity.RESULT_OK:
                log.trace("Prompt user result Ok");

                // indicate it to the process
                responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_Accept;
                break;

            //------
            case Activity.RESULT_CANCELED:
                log.trace("Prompt user result Cancelled");

                // indicate it to the process
                responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_Decline;
                break;

            //------
            default:
                responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_Error;

                log.warn("Unknown result code: " + resultCodeFromDialog);
            } /* end switch (result code) */


        } /* end Dialoger method */

    //========


    private class PersistSigninSettings
        {
        // Constants
        private static final String PREFS_NAME = "com.ixvinor.afp_gs";

        /**
         * These strings are the stored keys. Renaming either one orphans values already saved on
         * devices.
         */
        private static final String KEY_Cold_UserThriceDeclined_bool = "utd";
        private static final String KEY_Cold_OfferUserPromptRetry_long = "oupr";

        // Instance variables
        private final Activity act;
        public boolean flagThriceDeclined = false;
        public long cntColdRepromptRemain = 3;

        /**
         * The activity is kept only as the Context for getSharedPreferences.
         */
        public PersistSigninSettings( Activity activity )
            {
            // sock away activity reference for context usage
            act = activity;

            }

        /**
         * load the flags from preferences
         */
        public void LoadPrefs()
            {
            // get access to the prefs
            SharedPreferences prefs = act.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );

            // get the thrice declined flag, FALSE when not stored yet
            flagThriceDeclined = prefs.getBoolean( KEY_Cold_UserThriceDeclined_bool , false );

            // the reprompt count is stored as a long
            cntColdRepromptRemain = prefs.getLong( KEY_Cold_OfferUserPromptRetry_long , 0 );

            } /* end method */


        /**
         * make sure important settings persist next time around
         */
        public void SavePrefs()
            {
            // start with the prefs
            SharedPreferences prefs = act.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );

            // get an editor
            SharedPreferences.Editor prefsEd = prefs.edit();

            // put away our important values
            prefsEd.putBoolean( KEY_Cold_UserThriceDeclined_bool , flagThriceDeclined );
            // The count is written as a long and must be read back with getLong. SharedPreferences
            // throws ClassCastException on a type mismatch.
            prefsEd.putLong( KEY_Cold_OfferUserPromptRetry_long , cntColdRepromptRemain );

            // push to memory
            prefsEd.apply();

            } /* end method */


        } /* end inner class */

    /**
     * Used to run the handling of a Google error in the UI thread
     */
    private class ResolveConnectErrorRunner implements Runnable
        {
        private final Activity act;
        private final ConnectionResult connResult;

        public ResolveConnectErrorRunner( Activity activity, ConnectionResult connResultToResolve )
            {
            // make local copies
            act = activity;
            connResult = connResultToResolve;

            } /* end constructor */


        /**
         * The resolution's result returns through the activity with request code DLG_GPLUS_SIGNIN
         * and is routed to Dialoger_ResultDelivery.
         */
        public void run()
            {
            try
                {
                // make it go
                connResult.startResolutionForResult(act, DLG_GPLUS_SIGNIN);
                }

            catch (IntentSender.SendIntentException e)
                {
                // no result will ever arrive, so the flow ends as on an error result
                responseFromPromptUserDialog = enPromptUserDialogResponses.USER_SAYS_Error;
                }

            } /* end method */

        } /* end inner class */


    private enum enFragFlowGPSigninStates
        {
        GPSIGNIN_Starting,
        GPSIGNIN_ApiClient,
        GPSIGNIN_AttemptAutoConnect,
        GPSIGNIN_AwaitAutoConnection,
        GPSIGNIN_PromptErrorResolution,
        GPSIGNIN_AwaitErrorResolution,
        GPSIGNIN_Finished,

        } /* end enum */


    } /* end class */
