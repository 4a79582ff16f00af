/*
 * Listener for game scene transitions, called when one begins and when one ends.
 */
package com.ixvinor.MPG.SharedFrame.Game.Notificators;

public interface I_GameNoticeEarlobe {

	public void GameNote_GameSceneTransitionBegun();
	public void GameNote_GameSceneTransitionEnded();


}
