/*
 * Lists every state the startup sequencer can be in; the order of the constants does not decide
 * the order of steps, which the sequencer's switch cases fix.
 */
package com.ixvinor.MPG.SharedFrame.Startup;

/************************************************************************************************
 * The states the startup sequence moves through.
 ***********************************************************************************************/
public enum enStartupStates
{
    STARTUP_Undefined,

    STARTUP_ShowSplashTapzen,
    STARTUP_CheckCompatibility,
    STARTUP_NetworkWarning,
    STARTUP_CheckGplayVersionInstall,
    STARTUP_ObtainGplayLicensing,
    STARTUP_ObtainGPlusSignin,
    STARTUP_CheckGoogleExpansionPacks,
    /**
     * No chain ever enters this state.
     */
    STARTUP_CheckTencentExpansionPacks,
    STARTUP_PerformAutoSignin,
    STARTUP_RunningOfTheMainGame,

}
