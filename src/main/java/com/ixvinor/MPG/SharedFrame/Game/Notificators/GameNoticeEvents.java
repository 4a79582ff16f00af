/*
 * Module worker that routes game notice codes. A quit code ends the game through the owning
 * activity, while scene-transition codes are fanned out to every attached listener in attach
 * order. Its bridge exists only between worker startup and shutdown.
 */
package com.ixvinor.MPG.SharedFrame.Game.Notificators;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Game.BridgeGameNotificator;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameNoticeEvents implements I_MWorker<ModuleManager> {

	private BridgeGameNotificator bridgeGameNotices;
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Key under which the module manager tracks this worker, derived from the fully qualified
	 * class name.
	 */
	public static final int MOD_TAG = HashUtils.GenHash(GameNoticeEvents.class.getName());
	private final ActivityPrime actPrime;


	public GameNoticeEvents(ActivityPrime activity) {
		actPrime = activity;
	}



	//--------------------------------------------------------------------------------------------
	//	I_MWorker Contract
	//--------------------------------------------------------------------------------------------
	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		// Created here and disposed in shutdown, so the bridge only exists while the worker is
		// started.
		bridgeGameNotices = new BridgeGameNotificator(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		bridgeGameNotices.Bridge_Dispose();
		bridgeGameNotices = null;
	}

	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt) {
	}




	//--------------------------------------------------------------------------------------------
	//	Game Event Management
	//--------------------------------------------------------------------------------------------
	ArrayList<I_GameNoticeEarlobe> listEarlobes = new ArrayList<I_GameNoticeEarlobe>();

	public void AttachEarlobe(I_GameNoticeEarlobe ear) {
		// Duplicates are kept, so an earlobe attached twice gets each notice twice.
		listEarlobes.add(ear);
	}
	public void DetachEarlobe(I_GameNoticeEarlobe ear) {
		// Removes only the first matching occurrence. Detaching one that was never attached does
		// nothing.
		listEarlobes.remove(ear);
	}


	public void ShoutGameEvent(int eventCode) {
		log.trace("Received GameEvent: " + eventCode);

		// Quit is handled before any listener is consulted, so earlobes never hear about it.
		if(eventCode == BridgeGameNotificator.GAMENOTE_QuitGame) {
			actPrime.ExitTheGame();
		}
		else {
			// An unknown code logs one warning per attached earlobe. With no earlobes attached,
			// transitions and unknown codes all do nothing.
			int numEar = listEarlobes.size();
			for(int i=0 ; i<numEar ; i++) {
				I_GameNoticeEarlobe ear = listEarlobes.get(i);
				// For example, with two earlobes attached, a transition-begun code calls
				// GameNote_GameSceneTransitionBegun on the first, then on the second.
				switch(eventCode) {
					case BridgeGameNotificator.GAMENOTE_QuitGame:
						break;
					case BridgeGameNotificator.GAMENOTE_GameSceneTransitionBegun:
						ear.GameNote_GameSceneTransitionBegun();
						break;
					case BridgeGameNotificator.GAMENOTE_GameSceneTransitionEnded:
						ear.GameNote_GameSceneTransitionEnded();
						break;
					default:
						log.warn("Unrecognized event:" + eventCode);
						break;
				}
			}
		}
	}

}
