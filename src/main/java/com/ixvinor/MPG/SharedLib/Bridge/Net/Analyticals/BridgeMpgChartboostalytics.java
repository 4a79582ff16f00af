/*
 * Passes analytics event IDs from native code to a ChartboostalyticsSink. The constructor keeps
 * the sink and then calls jniBridgeInit, while shutdown calls jniBridgeDone to end the native
 * side.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Analyticals;

import com.ixvinor.MPG.SharedFrame.net.analytics.chartboost.ChartboostalyticsSink;

public class BridgeMpgChartboostalytics {
	
	private final ChartboostalyticsSink chartboostalytics;

	public BridgeMpgChartboostalytics(final ChartboostalyticsSink cb) {
		chartboostalytics=cb;
		
		// The sink is assigned first, so the native side can already call the send hook at this
		// point.
		jniBridgeInit();
	}
	
	public void shutdown() {
		jniBridgeDone();
	}

	//////////////////////////////////////////////
	// java hooks for native code
	
	private void jniChartboostalyticsSendEvent(final String eventID) {
		// The native caller's event ID is forwarded as is.
		chartboostalytics.sendEvent(eventID);
	}

	//////////////////////////////////////////////
	// bridgeInit / bridgeDone

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
}
