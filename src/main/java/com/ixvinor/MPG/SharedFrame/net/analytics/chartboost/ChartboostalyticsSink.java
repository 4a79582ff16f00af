package com.ixvinor.MPG.SharedFrame.net.analytics.chartboost;

/**
 * Receiver of the Chartboost events native sends through BridgeMpgChartboostalytics. Nothing in this build implements it.
 */
public interface ChartboostalyticsSink {
	void sendEvent(String eventID);
}
