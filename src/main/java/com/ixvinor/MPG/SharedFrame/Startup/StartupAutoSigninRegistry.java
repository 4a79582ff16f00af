/*
 * Runs queued auto-signin dependencies one at a time, in the order added; each Process call either
 * updates the active one or begins the next, returning true only when none is active and the queue
 * is empty.
 */
package com.ixvinor.MPG.SharedFrame.Startup;

import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_M01_PerformAutoSignin;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.I_MAutoSignInDepend;

import java.util.ArrayList;

public class StartupAutoSigninRegistry {

	private final ArrayList<I_MAutoSignInDepend> listSigninDepends = new ArrayList<I_MAutoSignInDepend>();
	
	/**
	 * Remains at the head of the list while active, and is removed only once its update reports
	 * done.
	 */
	I_MAutoSignInDepend activeDepend = null;
	
	public StartupAutoSigninRegistry() {		
		
	}
	
	public void AddAutoSigninDependency(I_MAutoSignInDepend depend) {
		listSigninDepends.add(depend);
	}
	
	// call the next sign in until they all return true
	public boolean Process(ActFrag_M01_PerformAutoSignin actFrag, float dt) {

		boolean noneActive = true;
		if(activeDepend != null) {
			boolean isDone = activeDepend.AutoSignin_Update(actFrag, dt);
			if(isDone == true) {
				listSigninDepends.remove(activeDepend);
				activeDepend = null;
			}
			// The call that finishes a dependency still returns false; the next call starts
			// another or returns true.
			noneActive = false;
		} else if(listSigninDepends.size() >= 1) {
			activeDepend = listSigninDepends.get(0);
			activeDepend.AutoSignin_BeginSignin(actFrag, this);
			noneActive = false;
		}
		return noneActive;
	}
	
}
