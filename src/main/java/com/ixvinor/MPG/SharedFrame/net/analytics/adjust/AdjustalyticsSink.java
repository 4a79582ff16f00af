package com.ixvinor.MPG.SharedFrame.net.analytics.adjust;

/**
 * Receiver of the Adjust events native sends through BridgeMpgAdjustalytics. Nothing in this build implements it.
 */
public interface AdjustalyticsSink {
	void sendEvent(String eventID);
}
