/*
 * Routes event IDs from native code to a MobileAppTrackSink. Construction stores the sink and then
 * calls jniBridgeInit, and shutdown calls jniBridgeDone after native code no longer needs the
 * hook.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Analyticals;

import com.ixvinor.MPG.SharedFrame.net.analytics.mobileapptrack.MobileAppTrackSink;

public class BridgeMpgMobileAppTrack
{
    private final MobileAppTrackSink tracker;

    public BridgeMpgMobileAppTrack(final MobileAppTrackSink mat) {
        tracker = mat;

        // Called only after tracker is set, so a hook call from native code finds the sink in
        // place.
        jniBridgeInit();
    }

    public void shutdown() {
        jniBridgeDone();
    }

    //////////////////////////////////////////////
    // java hooks for native code

    private void jniMobAppTrackSendEvent(final String eventID) {
        // The native side's event ID is forwarded directly to the sink.
        tracker.sendEvent(eventID);
    }

    //////////////////////////////////////////////
    // bridgeInit / bridgeDone

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();
}
