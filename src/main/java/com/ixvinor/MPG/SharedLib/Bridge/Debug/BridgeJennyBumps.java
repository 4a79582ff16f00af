package com.ixvinor.MPG.SharedLib.Bridge.Debug;

import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Jenny.JennyBumpsReporter;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

/**
 * Routes C++ exception reports from native code to the JennyBumpsReporter given at construction.
 */
public class BridgeJennyBumps
		implements I_BridgeDisposal
{
	private final JennyBumpsReporter ownerJenny;


	/**
	 * ownerJenny is set before jniBridgeInit, so a report made during native setup already finds
	 * its reporter.
	 */
	public BridgeJennyBumps(JennyBumpsReporter jenny)
	{
		// Take ownership of the jenny object
		ownerJenny	= jenny;

		// Do JNI setup
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose()
	{
		// JNI clean-up
		jniBridgeDone();
	}

	////////////////////////////////////////////////////////////////////////////
	// Called from the native side to report a C++ exception.
	private void jniReportCsideExceptionJson(String strJsonExcepInfo)
	{
		// Native code looks this method up by name and signature, so renaming it or changing its
		// parameter breaks the callback.
		ownerJenny.ReportCppException(strJsonExcepInfo);
	}

	////////////////////////////////////////////////////////////////////////////
	// Natives
	////////////////////////////////////////////////////////////////////////////
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
}
