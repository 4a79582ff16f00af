/*
 * Lets native code send analytics event IDs to an AdjustalyticsSink. The constructor stores the
 * sink and then calls jniBridgeInit, and shutdown calls jniBridgeDone.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Analyticals;

import com.ixvinor.MPG.SharedFrame.net.analytics.adjust.AdjustalyticsSink;

public class BridgeMpgAdjustalytics {
	
	private final AdjustalyticsSink adjustalytics;
	
	public BridgeMpgAdjustalytics(final AdjustalyticsSink adj) {
		adjustalytics=adj;
		
		// Init comes after the assignment so that the sink exists before any native hook call.
		jniBridgeInit();
	}
	
	public void shutdown() {
		jniBridgeDone();
	}
	
	//////////////////////////////////////////////
	// java hooks for native code
	
	private void jniAdjustalyticsSendEvent(final String eventID) {
		// The event ID is passed straight to the sink, without any checks.
		adjustalytics.sendEvent(eventID);
	}

	//////////////////////////////////////////////
	// bridgeInit / bridgeDone

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
}
