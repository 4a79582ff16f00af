/*
 * Runs the startup step that processes automatic sign-ins. onAttach takes the
 * StartupAutoSigninRegistry handed off by the StartupSequencer module and then enables ticking.
 * Each StartupFrag_UpdateUntilDone tick lets the registry process with this fragment and the
 * elapsed time, and the step reports done once the registry says it has finished. Ticks before
 * attachment always return false.
 */
package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.StartupAutoSigninRegistry;
import com.ixvinor.MPG.SharedFrame.Startup.StartupSequencer;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActFrag_M01_PerformAutoSignin extends Fragment implements I_StartupFrag {
	public static final String FRAG_TAG="FRAG_PerformAutoSignin";
	private boolean flagIsAttachedToDisplay = false;
	private StartupAutoSigninRegistry registryAutoSignin = null;

	// Logger -----------------------
	protected final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.trace("Performing auto signin processing");
		Feedbacker.TrackBreadcrumb(FRAG_TAG);

		// Perform view inflation
		View viewRoot = inflater.inflate(R.layout.mpg_actfrag_startup_m01_autosignin, container, false);

		return(viewRoot);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fetch references to externals
		ActivityPrime actPrime = (ActivityPrime) activity;
		ModuleManager mgrModules = actPrime.GetModuleManager();
		StartupSequencer sequencer = (StartupSequencer) mgrModules.GetPlugin(StartupSequencer.MOD_TAG);
		// Taken once per attach and kept for every later tick.
		registryAutoSignin = sequencer.HandoffAutoSigninList();

		// Flag that we are ready to get ticks
		flagIsAttachedToDisplay = true;
	}


	
	@Override
	public enStartupStates StartupFrag_GetFragStateId() {
		return(enStartupStates.STARTUP_PerformAutoSignin);
	}


	@Override
	public boolean StartupFrag_UpdateUntilDone(float dt) {			
		boolean result = false;

		// Process signin operations until complete, then move on
		if (flagIsAttachedToDisplay) {
			// Called again on every tick while it returns false, with dt passed straight through.
			// The fragment gives its own result only when the registry reports it has finished.
			boolean isFinished = registryAutoSignin.Process(this, dt);
			if (isFinished) {
				result = true;
			}
		}

		return(result);
	}
}
