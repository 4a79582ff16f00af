/*
 * Hosts the main game screen as a startup fragment. When its view is created, it pulls the
 * game-view relay and status plugins from the activity's module manager, inflates the game layout,
 * finds the Cocos2d-x GL surface and text-edit controls, and hands both to the relay for setup. It
 * reports itself to the startup sequence as the running-main-game state.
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
import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedFrame.Display.GameViews.MpgGameViewRelay;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActFrag_Z99_GameVista extends Fragment implements I_StartupFrag {

	/**
	 * Also recorded as the breadcrumb each time the view is created.
	 */
	public static final String FRAG_TAG = "FRAG_RunningTheMainGame";

	private boolean flagIsAttachedToDisplay = false;

	private BoboStatus mgrBobo = null;
	private final Logger log = LoggerFactory.getLogger(getClass());

	private MpgGameViewRelay gameViewRelay;
    Cocos2dxGLSurfaceView ref_CocosGlSurface;
    Cocos2dxEditText ref_CocosEditText;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.trace("Initializing Game Vista - Let's get ready to rummmmmble!");

        Feedbacker.TrackBreadcrumb(FRAG_TAG);

		// Assumes the hosting activity is an ActivityPrime, whose module manager is the single
		// source for both plugins, looked up by their MOD_TAG keys.
		ActivityPrime actPrime = (ActivityPrime) getActivity();
		ModuleManager mgrModules = actPrime.GetModuleManager();
		gameViewRelay = (MpgGameViewRelay) mgrModules.GetPlugin(MpgGameViewRelay.MOD_TAG);

		mgrBobo = (BoboStatus) mgrModules.GetPlugin(BoboStatus.MOD_TAG);

		// Inflated with attachToRoot false because the fragment framework adds the returned view
		// to the container itself.
		View viewRoot = inflater.inflate(R.layout.mpg_actfrag_maingame, container, false);
		// Must run before the relay call below, since it fills the two Cocos fields that call
		// passes on. A missing control stays null and is still passed.
		LocateUiControls(viewRoot);

        gameViewRelay.SetupCocosJavaStuff(this, viewRoot, ref_CocosGlSurface, ref_CocosEditText);
		return viewRoot;
	}


	private void LocateUiControls(View viewRoot) {
        ref_CocosGlSurface = (Cocos2dxGLSurfaceView)viewRoot.findViewById(R.id.game_oglCocosdxGLSurfaceView);
        ref_CocosEditText = (Cocos2dxEditText) viewRoot.findViewById(R.id.game_tvCocos2dTextEditBox);

		// All reporting here is gated on the warn level, so with warnings off even the success
		// trace is skipped. Each missing control gets its own warning.
		if(log.isWarnEnabled()) {
			if(ref_CocosGlSurface == null || ref_CocosEditText == null) {
				if(ref_CocosGlSurface == null) {
					log.warn("Failed to locate CC GL control");
				}
				if(ref_CocosEditText == null) {
					log.warn("Failed to locate CC edit text control");
				}
			}
			else {
				log.trace("Located CC UI controls");
			}
		}
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		flagIsAttachedToDisplay = true;
	}


	//--------------------------------------------------------------------------------------------
	//	I_StartupFrag
	//--------------------------------------------------------------------------------------------
	@Override
	public enStartupStates StartupFrag_GetFragStateId() {
		// Identifies this fragment to the startup sequence as the main-game stage.
		return enStartupStates.STARTUP_RunningOfTheMainGame;
	}

	@Override
	public boolean StartupFrag_UpdateUntilDone(float dt) {
		// Returns false on every call, whatever dt is.
		return false;
	}

}
