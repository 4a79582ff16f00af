/*
 * Holds the client version string and a server target that starts as the build settings token but
 * can be reassigned.
 */
package com.ixvinor.MPG.Globals;

import com.ixvinor.MPG.Builds.BuildSettingsCommon;

public class GlobalConstantsCommon {

	public static final String JARVIS_CLIENT_VERSION = "1.2.0";

	public static BuildSettingsCommon.enMpgServerTarget MPGSERVER_MODE = BuildSettingsCommon.TOKEN_MPGSERVER_MODE;


}  // end of class
