/*
 * Runs the compatibility step of startup as a state machine that the startup driver advances by
 * calling StartupFrag_UpdateUntilDone repeatedly. onAttach must run first: it caches the owning
 * ActivityPrime and status widget, and it enables the updates. Each update first checks that
 * Build.VERSION.SDK_INT is at least 15 and then queries the network module for a connection.
 * Failures post an AlertDialog to the UI thread, and the dialog listeners set boolean fields that
 * later updates poll to decide the next state.
 */
package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedFrame.Net.NetUtilGeneral;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;
import com.ixvinor.MPG.SharedLib.Bridge.Net.BridgeNetGeneral;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActFrag_C01_CheckCompatibility extends Fragment implements I_StartupFrag
{
	// PURPOSE:
	// - Verify the Android version is supported
	// - Verify the existence of an internet connection

	public static final String FRAG_TAG = "FRAG_CheckCompatability";

	/**
	 * States move Begin, CheckOkayAosVer, then either AwaitAosVerUserAcknowldge and
	 * AwaitActivityFatality, or CheckNetworkConnection and DoneSuccessfully, with
	 * AwaitUserNetworkRetry looping back to CheckNetworkConnection.
	 */
	private enum enCompatCheckState
	{
		COMPAT_Begin,
		COMPAT_CheckOkayAosVer,
		COMPAT_AwaitAosVerUserAcknowldge,
		COMPAT_CheckNetworkConnection,
		COMPAT_AwaitUserNetworkRetry,
		COMPAT_AwaitActivityFatality,
		COMPAT_DoneSuccessfully
	}

	/**
	 * Set in onAttach and used to look up modules, post dialogs to the UI thread and request
	 * shutdown.
	 */
	private ActivityPrime actOwner;

	/**
	 * Status widget fetched in onAttach: shown busy in Begin and cleared in DoneSuccessfully.
	 */
	BoboStatus mgrBobo = null;

	enCompatCheckState statCompat = enCompatCheckState.COMPAT_Begin;
	/**
	 * Until onAttach sets this, every update does nothing and returns false, so mgrBobo and
	 * actOwner are never touched while still null.
	 */
	private boolean flagIsAttachedToDisplay = false;

	/**
	 * Written by dialog listeners on the UI thread and read by the next update call.
	 */
	private boolean flagUserAcknowledgedOldAosVer = false;
	private boolean flagUserWantsToRetryNetwork = false;

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not an ActivityPrime.
		Feedbacker.TrackBreadcrumb(FRAG_TAG);

		// NOTE: This is still very early in the lifecycle of this fragment.
		//       However, since we know we must only ever be attached to an ActivityPrime,
		//       it is safe enough to just dynamic_cast directly to that type here.
		actOwner = (ActivityPrime)activity;

		final ModuleManager mgrModules = actOwner.GetModuleManager();
		mgrBobo = (BoboStatus) mgrModules.GetPlugin(BoboStatus.MOD_TAG);

		flagIsAttachedToDisplay = true;
	}

	@Override
	public enStartupStates StartupFrag_GetFragStateId()
	{
		return enStartupStates.STARTUP_CheckCompatibility;
	}

	/**
	 * Each call handles exactly one state and moves at most one step. On the success path it needs
	 * four calls: Begin, CheckOkayAosVer, CheckNetworkConnection, and then DoneSuccessfully, which
	 * is the first call to return true.
	 */
	@Override
	public boolean StartupFrag_UpdateUntilDone(final float dt )
	{
		boolean isDone = false;

		if (flagIsAttachedToDisplay)
		{
			switch (statCompat)
			{
				case COMPAT_Begin:
				{
					mgrBobo.SetStatusMessage(R.string.startupBobo_ConnectServer);
					mgrBobo.SetShowMessageWidget(true);
					mgrBobo.SetShowBusyState(true);

					statCompat = enCompatCheckState.COMPAT_CheckOkayAosVer;
					break;
				}

				case COMPAT_CheckOkayAosVer:
				{
					if (android.os.Build.VERSION.SDK_INT < 15)
					{
						// THIS ANDROID VER IS NOT SUPPORTED: Display a quick prompt warning them about this,
						// and finish the activity.
						log.warn("Unsupported AOS version unsupported");
						// The state changes before the prompt is posted, so later updates wait for
						// acknowledgement instead of posting a second dialog.
						statCompat = enCompatCheckState.COMPAT_AwaitAosVerUserAcknowldge;
						PromptBadAosVer();
					}
					else
					{
						statCompat = enCompatCheckState.COMPAT_CheckNetworkConnection;
					}
					break;
				}


				case COMPAT_AwaitAosVerUserAcknowldge:
				{
					if (flagUserAcknowledgedOldAosVer)
					{
						log.trace("User acknowledged AOS version unsupported");
						statCompat = enCompatCheckState.COMPAT_AwaitActivityFatality;
						// After this the state stays in AwaitActivityFatality, so this method
						// never returns true on the unsupported-version path.
						actOwner.InitiateShutdown();
					}
					break;
				}

				case COMPAT_CheckNetworkConnection:
				{
					NetUtilGeneral modNet = (NetUtilGeneral)actOwner.GetModuleManager().GetPlugin(NetUtilGeneral.MOD_TAG);
					final int commStatus = modNet.GetNetConnectStatus();

					// Only the exact NoConnection value counts as failure, so any other status
					// value passes.
					if (commStatus != BridgeNetGeneral.NETCON_BITFLAG_NoConnection)
					{
						log.trace("Preliminary network connection test success.");
						statCompat = enCompatCheckState.COMPAT_DoneSuccessfully;
					}
					else
					{
						statCompat = enCompatCheckState.COMPAT_AwaitUserNetworkRetry;
						// Cleared before the prompt so that only a response to this new dialog
						// restarts the check.
						flagUserWantsToRetryNetwork = false;
						PromptNoNetwork();
					}

					break;
				}

				case COMPAT_AwaitUserNetworkRetry:
				{
					if (flagUserWantsToRetryNetwork)
					{
						// Goes back to the network query, and another failure posts a fresh
						// dialog, so the step loops until a connection is found.
						statCompat = enCompatCheckState.COMPAT_CheckNetworkConnection;
						flagUserWantsToRetryNetwork = false;
					}

					break;
				}

				// No transition leaves this state, so updates keep returning false while shutdown
				// proceeds.
				case COMPAT_AwaitActivityFatality:
				{
					// NO-OP
					break;
				}

				case COMPAT_DoneSuccessfully:
				{
					// The widget is reset on each call that reaches this state, and the state
					// never changes afterwards, so repeated calls keep returning true.
					mgrBobo.SetShowBusyState(false);
					mgrBobo.SetShowMessageWidget(false);
					mgrBobo.SetStatusMessage("");

					isDone = true;
					break;
				}

				default:
				{
					log.warn("Unrecognized state: " + statCompat);
					break;
				}
			}
		}
		return isDone;
	}


	//
	// Unsupported AOS Ver - Prompt
	//
	//

	private void PromptBadAosVer()
	{
		// The dialog is built in a Runnable passed to runOnUiThread because the update may be
		// called from a thread other than the UI thread.
		final PromptUnsupportedAosRunner runner = new PromptUnsupportedAosRunner(this, actOwner);
		actOwner.runOnUiThread(runner);
	}

	private class PromptUnsupportedAosRunner implements Runnable
	{
		private final ActFrag_C01_CheckCompatibility parentFrag;
		private final Activity parentAct;

		public PromptUnsupportedAosRunner(final ActFrag_C01_CheckCompatibility fragCheckCompatibility, final Activity parentActivity)
		{
			parentFrag = fragCheckCompatibility;
			parentAct = parentActivity;
		}

		@Override
		public void run()
		{
			final AlertDialog.Builder db = new AlertDialog.Builder(parentAct);
			final PromptUnsupportedAosClicker cbClicker = new PromptUnsupportedAosClicker(parentFrag, parentAct);
			db.setOnCancelListener(cbClicker);
			db.setOnKeyListener(cbClicker);
			// getString resolves through the enclosing fragment rather than parentAct.
			db.setMessage(getString(R.string.dialogCheckCompatUnsupAosVer));
			db.setPositiveButton(getString(R.string.dialogCheckCompatUnsupAosVer_buttonOk), cbClicker);
			final AlertDialog dialog = db.create();
			dialog.show();
		}
	}

	/**
	 * The OK button, a cancel and the back key all set the same acknowledgement flag, so every way
	 * of closing the dialog leads to shutdown. Setting the flag more than once has no further
	 * effect.
	 */
	private class PromptUnsupportedAosClicker implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnCancelListener
	{
		private final ActFrag_C01_CheckCompatibility parentFrag;
		private final Activity parentAct;

		public PromptUnsupportedAosClicker(final ActFrag_C01_CheckCompatibility fragCheckCompatibility, final Activity parentInst)
		{
			parentFrag = fragCheckCompatibility;
			parentAct = parentInst;
		}

		@Override
		public void onClick(final DialogInterface dialog, final int whichButton)
		{
			log.trace("User acknowledges Unsupported AOS");
			parentFrag.flagUserAcknowledgedOldAosVer = true;
		}

		@Override
		public void onCancel( final DialogInterface dialogInterface )
		{
			log.trace("User acknowledges Unsupported AOS");
			parentFrag.flagUserAcknowledgedOldAosVer = true;
		}

		@Override
		public boolean onKey( final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent )
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				log.trace("User acknowledges Unsupported AOS");
				parentFrag.flagUserAcknowledgedOldAosVer = true;
			}

			// pass false so that the other keys are passed correctly
			return false;
		}
	}


	//
	// No Network Connection - Prompt
	//
	//

	private void PromptNoNetwork()
	{
		final PromptNoNetworkRunner runner = new PromptNoNetworkRunner(this, actOwner);
		actOwner.runOnUiThread(runner);
	}

		/**
		 * Mirrors PromptUnsupportedAosRunner, but with the no-network message and a retry button.
		 */
		private class PromptNoNetworkRunner implements Runnable
		{
			private final ActFrag_C01_CheckCompatibility parentFrag;
			private final Activity parentAct;

			public PromptNoNetworkRunner(final ActFrag_C01_CheckCompatibility fragCheckCompatibility, final Activity parentActivity)
			{
				parentFrag = fragCheckCompatibility;
				parentAct = parentActivity;
			}

			@Override
			public void run()
			{
				final AlertDialog.Builder db = new AlertDialog.Builder(parentAct);
				final PromptNoNetworkClicker cbClicker = new PromptNoNetworkClicker(parentFrag, parentAct);
				db.setOnCancelListener(cbClicker);
				db.setOnKeyListener(cbClicker);
				db.setMessage(getString(R.string.dialogCheckCompatNoNetwork));
				db.setPositiveButton(getString(R.string.dialogCheckCompatNoNetwork_buttonRetry), cbClicker);
				final AlertDialog dialog = db.create();
				dialog.show();
			}
		}

		/**
		 * Each way of closing the dialog counts as a retry request, so the user can only leave the
		 * loop by getting a connection.
		 */
		private class PromptNoNetworkClicker implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnCancelListener
		{
			private final ActFrag_C01_CheckCompatibility parentFrag;
			private final Activity parentAct;

			public PromptNoNetworkClicker(final ActFrag_C01_CheckCompatibility fragCheckCompatibility, final Activity parentInst)
			{
				parentFrag = fragCheckCompatibility;
				parentAct = parentInst;
			}

			@Override
			public void onClick(final DialogInterface dialog, final int whichButton)
			{
				log.trace("User Retrying Network Connection via click");
				parentFrag.flagUserWantsToRetryNetwork = true;
			}

			@Override
			public void onCancel( final DialogInterface dialogInterface )
			{
				log.trace("User Retrying Network Connection via dismiss");
				parentFrag.flagUserWantsToRetryNetwork = true;
			}

			@Override
			public boolean onKey( final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent )
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					log.trace("User Retrying Network Connection via back");
					parentFrag.flagUserWantsToRetryNetwork = true;
				}

				// pass false so that the other keys are passed correctly
				return false;
			}
		}


}
