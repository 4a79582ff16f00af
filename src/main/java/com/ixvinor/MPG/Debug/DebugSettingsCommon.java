package com.ixvinor.MPG.Debug;

/**
 * Being static final compile-time constants, branches on them are compiled out while false, and
 * dependents need recompiling after a change.
 */
public class DebugSettingsCommon {

	public static final boolean ENABLE_DEBUGGING = false;
	public static final boolean ENABLE_PLUGIN_DUPECHECK = false;
	public static final boolean ENABLE_EXCEP_STACKPRINT = false;  // trace to logcat exceptions

	public static final boolean ENABLE_GPIAB_DEVTEST = false;  // use special billing responses

	/**
	 * debugging which dumps a lot of info regarding Android CPU sleep/wake.
	 */
	public static final boolean ENABLE_SPEW_NAPTIME = false;

}  // end of class
