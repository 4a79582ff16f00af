/*
 * Passes a single back-key status bit from native code to Java callers. Construction runs the
 * native bridge setup, Bridge_Dispose runs its clean-up, and BackKeyPressed reads the bit in
 * between.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Device.IoInfo;

import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

public class BridgeKeystrokes
	implements I_BridgeDisposal
{

	public BridgeKeystrokes()
	{
		// Do JNI setup
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose()
	{
		// JNI clean-up
		jniBridgeDone();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// Read a status bit.
	/////////////////////////////////////////////////////////////////////////////////////////////
	public boolean BackKeyPressed()
	{
		// The value comes straight from the native side on every call; the Java side keeps no
		// cached copy, so two calls in a row may differ.
		return( jniBackKeyPressed() );
	}

	////////////////////////////////////////////////////////////////////////////
	// Natives
	////////////////////////////////////////////////////////////////////////////
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	private native boolean jniBackKeyPressed();

};
