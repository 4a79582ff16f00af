package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixvinor.MPG.Display.Dialogues.DialogerManager;
import com.ixvinor.MPG.Display.Dialogues.I_Dialoger;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup step that queries Play services availability. On a user-recoverable error it shows the
 * library's error dialog, waits for its result through the DialogerManager, then queries again
 * from the start.
 */
public class ActFrag_G01_CheckGplayInstallVersion extends Fragment implements I_StartupFrag, I_Dialoger
{
	// PURPOSE:
	// - Verify Google Play Services is available
	// - If error & condition is recoverable, then pop UI prompt to let user deal with it.

	public static final String FRAG_TAG = "FRAG_CheckGPlayVersion";

	/**
	 * Used both as the request code for getErrorDialog and as the DialogerManager key, so the
	 * dialog result is routed back to Dialoger_ResultDelivery. Both uses must stay the same value.
	 */
	public static final int DLGID_PROMPT_RECOVERY = 205524992;		// Request id of the recovery dialog

	enum enVerifyStates
	{
		VERIFY_InitialQuery,

		VERIFY_CompleteSuccess,

		VERIFY_Recovery_PromptUserForRecovery,
		VERIFY_Recovery_WaitForDialogResponse,

		VERIFY_NoRecovery_DealWithUnrecoverableError
	}

	private enVerifyStates stateVerify = enVerifyStates.VERIFY_InitialQuery;			// Starting off
	private boolean flagIsAttachedToDisplay = false;

	private MPGGooglePlayManager mgrGPlay = null;

	/**
	 * Carries the error code from the query state to the prompt state, which runs on a later
	 * update call. 0 means nothing is pending.
	 */
	private int pendingQueryErrorCode = 0;

	/**
	 * Set by Dialoger_ResultDelivery and consumed, then cleared, by the update loop.
	 */
	private boolean haveRecoveryResponse = false;


	private final Logger log = LoggerFactory.getLogger( this.getClass() );


	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		log.trace( "Google Play Version Checks" );
		Feedbacker.TrackBreadcrumb(FRAG_TAG);

		final View viewRoot = inflater.inflate( R.layout.mpg_actfrag_startup_g01_gplaycheck, container, false);

		return viewRoot;
	}

	@Override
	public void onAttach( final Activity activity)
	{
		super.onAttach(activity);

		final ActivityPrime actPrime =  (ActivityPrime)activity;

		// Get the google play services manager so we have access to any results of the tests we are about to perform
		final ModuleManager mgrMods = actPrime.GetModuleManager();
		mgrGPlay = (MPGGooglePlayManager)mgrMods.GetPlugin(MPGGooglePlayManager.MOD_TAG);

		// Make sure the google play services presence exists before the results get archived in it
		mgrGPlay.ConfirmPresenceExists();

		// Until this is set, updates return false without querying, so mgrGPlay is assigned before
		// it is used.
		flagIsAttachedToDisplay = true;
	}


	@Override
	public enStartupStates StartupFrag_GetFragStateId()
	{
		return enStartupStates.STARTUP_CheckGplayVersionInstall;
	}


	@Override
	public boolean StartupFrag_UpdateUntilDone( final float dt )
	{
		// Default to "not yet"
		boolean done = false;

		if (flagIsAttachedToDisplay)
		{
			switch (stateVerify)
			{
				/***********************
				 *  INITIAL QUERY
				 ***********************/

				case VERIFY_InitialQuery:
				{
					Activity act = getActivity();
					Context ctxt = act.getApplicationContext();

					int rcQuery = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctxt);

					// Only this path records availability in the presence.
					if (rcQuery == ConnectionResult.SUCCESS)
					{
						log.trace("GPlay Version is reported to be compatible");

						// Archive the fact that the version was compatible
						mgrGPlay.GetGooglePresence().GooglePlayServicesAreAvailableAndReady(true);

						stateVerify = enVerifyStates.VERIFY_CompleteSuccess;
						break;
					}

					String strError = GooglePlayServicesUtil.getErrorString(rcQuery);
					log.warn("Additional recovery processing required: " + strError);

					boolean canRecover = GooglePlayServicesUtil.isUserRecoverableError(rcQuery);

					if (canRecover)
					{
						pendingQueryErrorCode = rcQuery;
						stateVerify = enVerifyStates.VERIFY_Recovery_PromptUserForRecovery;
						break;
					}

					// This may be unrecoverable (?). In either case, we are running out of ideas...
					log.warn("Unrecoverable error state (apparently)");
					stateVerify = enVerifyStates.VERIFY_NoRecovery_DealWithUnrecoverableError;
					break;
				}

				case VERIFY_CompleteSuccess:
				{
					done = true;
					break;
				}

				/***********************
				 *  DEAL WITH ATTEMPTING A RECOVERY
				 ***********************/

				case VERIFY_Recovery_PromptUserForRecovery:
				{
					final ActivityPrime actPrime = (ActivityPrime) getActivity();

					// Attach to the dialoger manager so we recieve the result
					DialogerManager mgrDialog = actPrime.MAct_GetDialogerManager();
					// Attached before the dialog is shown, so the result cannot arrive while no
					// listener is registered.
					mgrDialog.AttachDialoger( DLGID_PROMPT_RECOVERY, this );

					// The state moves before the runnable is queued, so the next update waits
					// rather than showing another dialog.
					stateVerify = enVerifyStates.VERIFY_Recovery_WaitForDialogResponse;
					final ShowRecoveryDialogRunner runner = new ShowRecoveryDialogRunner(actPrime, pendingQueryErrorCode);
					actPrime.runOnUiThread( runner );
					break;
				}

				case VERIFY_Recovery_WaitForDialogResponse:
				{
					if (haveRecoveryResponse)
					{
						final ActivityPrime actPrime = (ActivityPrime)getActivity();

						// Release the dialog
						DialogerManager mgrDialog = actPrime.MAct_GetDialogerManager();
						// Detached before the reset, because the next pass may attach again under
						// the same id.
						mgrDialog.DetachDialoger(DLGID_PROMPT_RECOVERY, this);

						// Any result, whatever its code, leads to a fresh availability query
						// instead of trusting the dialog's outcome.
						ResetForRetry();
					}

					break;
				}

				/***********************
				 *  DEAL WITH UNRECOVERABLE ERROR(S)
				 ***********************/

				case VERIFY_NoRecovery_DealWithUnrecoverableError:
				{
					// TBD: Not sure what to do here!  How do we handle an unrecoverable error?
					log.warn("TBD: Deal with Unrecoverable error ... eg, prompt and finish");
					done = true;
					break;
				}

				default:
				{
					log.warn("Unhandled state: " + stateVerify);
				}
			}
		}
		return done;
	}

	// Prepare for a new retry
	//
	private void ResetForRetry()
	{
		// Reset the saved place so we can use it over again no problem.
		pendingQueryErrorCode = 0;

		// Reset for another fast experience
		haveRecoveryResponse = false;

		// Begin the process all over again. :-)
		stateVerify = enVerifyStates.VERIFY_InitialQuery;
	}



	//
	// I_DIALOGER
	//

	@Override
	public void Dialoger_ResultDelivery( final int requestCodeDialogId, final int resultCodeFromDialog, final Intent dataResultsFromDialog )
	{
		// The result code and data are ignored. Only the arrival matters, since the query is
		// repeated.
		haveRecoveryResponse = true;
	}


	private class ShowRecoveryDialogRunner implements Runnable
	{
		final Activity actOwner;
		final int theQueryErrorCode;

		public ShowRecoveryDialogRunner(final Activity act, final int queryErrorCode)
		{
			actOwner = act;
			theQueryErrorCode = queryErrorCode;
		}

		@Override
		public void run()
		{
			Dialog dlgRecovery = GooglePlayServicesUtil.getErrorDialog(theQueryErrorCode, actOwner, DLGID_PROMPT_RECOVERY);

			// dlgRecovery should ALWAYS be !null
			// A cancel (back, or a tap outside) delivers no activity result, so it counts as the response.
			dlgRecovery.setOnCancelListener( new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel( final DialogInterface dialog )
				{
					Dialoger_ResultDelivery( DLGID_PROMPT_RECOVERY, Activity.RESULT_CANCELED, null );
				}
			} );
			dlgRecovery.show();
		}
	}

}
