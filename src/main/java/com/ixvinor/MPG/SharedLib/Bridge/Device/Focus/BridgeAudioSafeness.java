package com.ixvinor.MPG.SharedLib.Bridge.Device.Focus;

import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

/**
 * Carries an audio-safe flag from Java to native code. It keeps no Java state of its own.
 */
public class BridgeAudioSafeness
		implements I_BridgeDisposal
{
	public BridgeAudioSafeness()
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
	// Flag whether or not audio should be made to play.
	/////////////////////////////////////////////////////////////////////////////////////////////
	public void NotifyGameWhetherAudioSafeToPlay(boolean isSafe)
	{
		// Every call is forwarded, even if the flag has not changed. Per the native note below,
		// occasional calls are enough.
		jniShoutWhetherAudioSafe(isSafe);
	}

	////////////////////////////////////////////////////////////////////////////
	// Natives
	////////////////////////////////////////////////////////////////////////////
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	// Call this every once in awhile. No need to call this on every frame.
	private final native void jniShoutWhetherAudioSafe(boolean isSafe);
};
