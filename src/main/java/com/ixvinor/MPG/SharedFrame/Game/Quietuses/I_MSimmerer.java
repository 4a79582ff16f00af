package com.ixvinor.MPG.SharedFrame.Game.Quietuses;

/**
 * Work item queued on SimmeringServices and run on its BackBurner thread.
 */
public interface I_MSimmerer {
	/** Begin the init-prep for the game. Runs on a separate thread to minimize impact on UI thread when the
	 * user foregorunds the app
	**/
	public void Simmer_Execute();

}
