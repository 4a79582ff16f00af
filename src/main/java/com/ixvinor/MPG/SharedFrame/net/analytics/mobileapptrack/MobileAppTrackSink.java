package com.ixvinor.MPG.SharedFrame.net.analytics.mobileapptrack;

/**
 * Receiver of the MobileAppTrack events native sends through BridgeMpgMobileAppTrack. Nothing in this build implements it.
 */
public interface MobileAppTrackSink {
	void sendEvent(String eventID);
}
