/*
 * Shows a one-time network data warning during startup and reports done once the user has
 * acknowledged it. The acknowledgement is remembered in private SharedPreferences. onAttach turns
 * on the Bobo busy state, loads the saved flag and, if the warning was not yet viewed, shows an
 * AlertDialog. The dialog's button, cancel and Back key all go to onDismissDialog. Ticks return
 * the done flag and clear the busy state once it is set, and onDetach dismisses any open dialog
 * and saves the flag.
 */
package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActFrag_N01_NetworkWarning extends Fragment implements I_StartupFrag {
	public static final String FRAG_TAG="FRAG_NETWORK_WARNING";

	/**
	 * Loaded from the saved preference in onAttach and set by onDismissDialog. It is the value
	 * each tick returns.
	 */
	private boolean flagIsDone = false;
	BoboStatus mgrBobo = null;
	private PersistWarningSettings persistInfo;
	private AlertDialog dialogWarn = null;

	// Logger -----------------------
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Feedbacker.TrackBreadcrumb(FRAG_TAG);

		// Perform view inflation
		View viewRoot = inflater.inflate(R.layout.mpg_actfrag_startup_n01_networkwarn, container, false);

		return(viewRoot);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Gather references to our core
		ActivityPrime actPrime = (ActivityPrime) activity;
		ModuleManager mgrModules = actPrime.GetModuleManager();
		mgrBobo = (BoboStatus) mgrModules.GetPlugin(BoboStatus.MOD_TAG);
		mgrBobo.SetShowBusyState(true);

		// Load information on if we've already been saying this
		persistInfo = new PersistWarningSettings(activity);
		persistInfo.LoadPrefs();
		// If the warning was viewed before, no dialog is created and the first tick already
		// returns true.
		flagIsDone = persistInfo.flagViewedNetworkWarning;

		// Notify user about what is happening
		if (!flagIsDone) {
			PromptUser(activity);
		}
	}


	//-----------------------------------------------------------------
	private void PromptUser(Activity act) {
		AlertDialog dialog = new AlertDialog.Builder(act).create();
		// Kept so that onDetach can dismiss the dialog if it is still open.
		dialogWarn = dialog;
		// One listener object handles the button click, cancel and key events, and all of them end
		// in onDismissDialog.
		NotifyUserClicker cbClicker = new NotifyUserClicker(this, act);
		dialog.setOnCancelListener(cbClicker);
		dialog.setOnKeyListener(cbClicker);
		dialog.setMessage(getString(R.string.dialogNetworkWarn_body));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.dialogNetworkWarn_button_dismiss), cbClicker);
		dialog.show();
	}

	//-----------------------------------------------------------------
	public void onDismissDialog() {
		// Only updates memory; the flag reaches storage when onDetach calls SavePrefs.
		persistInfo.flagViewedNetworkWarning = true;
		flagIsDone = true;
	}


	//-----------------------------------------------------------------
	private class NotifyUserClicker implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnCancelListener {
		private final ActFrag_N01_NetworkWarning parentFrag;
		private final Activity parentAct;

		public NotifyUserClicker(ActFrag_N01_NetworkWarning fragNetworkWarning, Activity parentInst) {
			parentFrag = fragNetworkWarning;
			parentAct = parentInst;
		}

		@Override
		public void  onClick(DialogInterface dialog, int whichButton) {
			parentFrag.log.trace("User acknowledged Network Data Warning via click");
			parentFrag.onDismissDialog();
		}
		@Override
		public void  onCancel(DialogInterface dialog) {
			parentFrag.log.trace("User acknowledged Network Data Warning via dismiss");
			parentFrag.onDismissDialog();
		}
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back marks the warning as acknowledged but returns false, so the dialog still
			// handles the key as usual. If that cancels the dialog, onCancel calls onDismissDialog
			// a second time, which is harmless because it only sets flags to true.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				parentFrag.log.trace("User acknowledged Network Data Warning via back");
				parentFrag.onDismissDialog();
			}
			return(false);
		}
	}


	@Override
	public void onDetach() {
		// Runs on every detach. It dismisses an open dialog (dialogWarn is null when no prompt was
		// shown) and then saves the flag, even if it did not change.
		super.onDetach();

		// An open warning goes with its activity; a recreated fragment shows its own.
		if (dialogWarn != null) {
			dialogWarn.dismiss();
		}
		// Store our changes
		persistInfo.SavePrefs();
	}

	@Override
	public boolean StartupFrag_UpdateUntilDone(float dt) {			
		// The busy state is cleared on every tick once done, not just the first.
		if (flagIsDone) {
			mgrBobo.SetShowBusyState(false);
		}

		return(flagIsDone);
	}

	@Override
	public enStartupStates StartupFrag_GetFragStateId() {
		return(enStartupStates.STARTUP_NetworkWarning);
	}



	//-----------------------------------------------------------------
	private class PersistWarningSettings {
		private static final String PREFS_NAME = "com.ixvinor.afp_network";
		private static final String KEY_Cold_ViewedNetworkWarning_bool = "vnw";
		/**
		 * getBoolean falls back to false when the key has never been saved, so a fresh install
		 * shows the warning.
		 */
		public boolean flagViewedNetworkWarning = false;
		private final Activity act;

		public PersistWarningSettings(Activity activity) {
			act = activity;
		}

		public void LoadPrefs() {
			// Load last save info from prefs
			SharedPreferences prefs = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			flagViewedNetworkWarning = prefs.getBoolean(KEY_Cold_ViewedNetworkWarning_bool, false);
		}
		public void SavePrefs() {
			// Prepare to save prefs
			SharedPreferences prefs = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = prefs.edit();

			// Save out the current state of the values
			prefsEd.putBoolean( KEY_Cold_ViewedNetworkWarning_bool, flagViewedNetworkWarning );
			// apply updates the in-memory preferences at once and writes to disk in the
			// background.
			prefsEd.apply();
		}
	}
}
