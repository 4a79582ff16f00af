/*
 * Holds fixed string values for the feedback tooling: Begun/Ended pairs marking app startup,
 * pause, resume, shutdown and the sequencer, renderer state names, focus and in-app-billing errand
 * names, and three metadata keys. Only the string values are ever seen outside the code, so
 * renaming a field is harmless but changing a value changes what is recorded.
 */
package com.ixvinor.MPG.Debug;

/**
 * Class to hold Feedbacker helper string constants neatly in one place.
 * 
 */
public class FeedbackerCrumbs {


	/**
	 * Each Begun value has an Ended partner with the same stem, so a Begun without its Ended shows
	 * the step never finished.
	 */
	public static final String CRUMB_AppStartupBegun = "AppStartupBegun";
	public static final String CRUMB_AppStartupEnded = "AppStartupEnded";

	public static final String CRUMB_AppPauseBegun = "AppPauseBegun";
	public static final String CRUMB_AppPauseEnded = "AppPauseEnded";

	public static final String CRUMB_AppResumeBegun = "AppResumeBegun";
	public static final String CRUMB_AppResumeEnded = "AppResumeEnded";

	public static final String CRUMB_AppShutdownBegun = "AppShutdownBegun";
	public static final String CRUMB_AppShutdownEnded = "AppShutdownEnded";


	public static final String CRUMB_SequencerBegun = "SequencerBegun";
	public static final String CRUMB_SequencerEnded = "SequencerEnded";

	public static final String CRUMB_RendInvalid = "RendInvalid";
	public static final String CRUMB_RendResChange = "RendResChange";
	public static final String CRUMB_RendReady = "RendReady";
	public static final String CRUMB_RendFirstCreate = "RendFirstCreate";
	public static final String CRUMB_RendRecreated = "RendRecreated";


	/**
	 * These use the Crumb_ prefix rather than CRUMB_, so search for both when looking for a crumb.
	 */
	public static final String Crumb_AppFocusGained = "AppFocusGained";
	/**
	 * The value is spelled exactly as shown, and anything matching on it must use the same text.
	 */
	public static final String Crumb_AppFocusLosted = "AppFocusLosted";

	public static final String Crumb_IabErrandPurchase = "IabErrandPurchase";
	public static final String Crumb_IabErrandInventory = "IabErrandInventory";
	public static final String Crumb_IabErrandConsume = "IabErrandConsume";

	/**
	 * Keys for metadata entries. Their values differ from the field names, e.g.
	 * METATAG_DeviceUniqueId is recorded as "MpgDid".
	 */
	public static final String METATAG_DeviceUniqueId = "MpgDid";
	/**
	 * Unlike the other two keys, this value is the same as the field's suffix.
	 */
	public static final String METATAG_JarvisVersion = "JarvisVersion";
	/**
	 * Like the device key, the recorded key text differs from the field name.
	 */
	public static final String METATAG_ChangeListId = "MpgClId";


}  // end of class
