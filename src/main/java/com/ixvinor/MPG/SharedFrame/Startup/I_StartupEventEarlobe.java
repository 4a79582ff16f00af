package com.ixvinor.MPG.SharedFrame.Startup;

//
// Listens for events that originate from the startup processor
//
public interface I_StartupEventEarlobe {
	/**
	 * Called when a startup state finishes and when the next one begins.
	 */
	public void StartupEvent_StateCompleted(enStartupStates completedState);
	public void StartupEvent_StateStarted(enStartupStates stateBeginning);
}
