/*
 * Application subclass whose constructor only writes a trace log line; it adds no other state or
 * lifecycle behaviour.
 */
package com.ixvinor.MPG.SharedFrame.Basis;

import android.app.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppUndercarriage extends Application
{

 // ------------------------------------------------------------  Private Members
    private final Logger log            = LoggerFactory.getLogger(getClass());

    public AppUndercarriage()
    {
        log.trace("Undercarriage Is Awake");
    }
}
