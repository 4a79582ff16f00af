package com.ixvinor.MPG.MPGGoogle;

/**
 * Callbacks from the Google presence to its client.
 */
public interface I_MGooPresenceClient {}
