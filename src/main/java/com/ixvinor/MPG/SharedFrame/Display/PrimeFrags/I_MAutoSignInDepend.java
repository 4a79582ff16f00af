package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import com.ixvinor.MPG.SharedFrame.Startup.StartupAutoSigninRegistry;

/**
 * Contract for modules whose startup takes part in auto sign-in, hosted by
 * ActFrag_M01_PerformAutoSignin. Dependencies wait in StartupAutoSigninRegistry until they
 * complete.
 */
public interface I_MAutoSignInDepend {

    /** Received during the autologin process. May be called multiple times as auto-auth events occur. Autologin isn't
     * actually begun (and registered) until after all modules with dependencies have finished initializing. This
     * ensures that dependent startup needs can be established for a properly iterative initialization process.
     * @param fragAutoSignin Host fragment for auto-singin
     * @param refRegistry Dependency listing storage that holds the registered dependencies awaiting completion
    */
    public void AutoSignin_BeginSignin(ActFrag_M01_PerformAutoSignin fragAutoSignin, StartupAutoSigninRegistry refRegistry);

	/** Return true to instruct the system to bail out (dependent module defers to user dialog intervention)
	 * @param fragAutoSignin Host fragment for auto-singin
	 * @param dt
	 * @return True to bail out. False to continue processing the startups.
	 */
	public boolean AutoSignin_Update(ActFrag_M01_PerformAutoSignin fragAutoSignin, float dt);

}
