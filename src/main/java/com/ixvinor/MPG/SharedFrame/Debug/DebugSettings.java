/*
 * Holds debug switches that are fixed at compile time, added on top of DebugSettingsCommon.
 */
package com.ixvinor.MPG.SharedFrame.Debug;

import com.ixvinor.MPG.Debug.DebugSettingsCommon;

public class DebugSettings extends DebugSettingsCommon
{
    /**
     * These are compile-time constants, so the compiler copies their values into each class that
     * reads them; after changing one, those classes must be recompiled.
     */
    public static final boolean ENABLE_SOME_EXAMPLE             = false;

    /** Enable dumping of exception reports */
    public static final boolean ENABLE_EXCEP_REPORTING          = true;


    // Debug general settings
    public static final boolean ENABLE_WAIT_FOR_DEBUGGER        = false;
    public static final boolean ENABLE_SPEW_ACCELEROMETER       = false;
    public static final boolean ENABLE_GPLUSCHK_BYPASS          = true;

    public static final boolean ENABLE_TENCENT_LOGGING          = false;
    public static final boolean ENABLE_BATTERY_LEVEL_LOGGING    = false;

    public static final boolean ENABLE_DEV_XPK                  = false;
}
