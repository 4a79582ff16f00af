package com.ixvinor.MPG.MPGGoogle;

public class ConfigGooglePresence {

	/**
	 * Google Play key, handed on to the licensing checker
	 */
	public final String strGooglePlayApiKey;

	/**
	 * The key is stored as given, with no null or empty check.
	 */
	public ConfigGooglePresence(String clientApiKey) {
		strGooglePlayApiKey = clientApiKey;
	}


}  // end of class
