package com.ixvinor.MPG.SharedFrame.Startup;

public interface I_StartupFrag {

	// KEEP THE FRAG ALIVE UNTIL THE TASK COMPLETES
	//
	boolean StartupFrag_UpdateUntilDone(float dt);
	
	/**
	 * Tells which startup state this frag carries out.
	 */
	enStartupStates StartupFrag_GetFragStateId();
	
}
