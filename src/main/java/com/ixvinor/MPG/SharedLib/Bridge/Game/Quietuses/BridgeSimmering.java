/*
 * Lets Java code run a native routine: SimmerOnTheBackBurnerUntilDoneOrAppResumeEvent forwards
 * straight to its native counterpart on the caller's thread, which stays in that call for as long
 * as the native side runs. The SimmeringDormancy owner is stored before jniBridgeInit attaches the
 * native side, and Bridge_Dispose releases it with jniBridgeDone.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Game.Quietuses;

import com.ixvinor.MPG.SharedFrame.Game.Quietuses.SimmeringDormancy;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeSimmering implements I_BridgeDisposal
{
    @Override
    public void Bridge_Dispose()
    {
        this.jniBridgeDone();
    }

    public void SimmerOnTheBackBurnerUntilDoneOrAppResumeEvent()
    {
        // Belongs between construction and Bridge_Dispose, because jniBridgeInit and jniBridgeDone
        // bracket the native side this call reaches.
        this.jniSimmerOnTheBackBurnerUntilDoneOrAppResumeEvent();
    }
    
    // -----------------------------------------------------------------------------------------
    public BridgeSimmering(final SimmeringDormancy simmeringDormancy)
    {
        // Assign owner:
        this.ownerDormancy = simmeringDormancy;

        // Allocate and attach the native interface:
        this.jniBridgeInit();
    }
    
    // Owner instance:
    private final SimmeringDormancy ownerDormancy;

    // -----------------------------------------------------------------------------------------
        
    // Bridge native methods:
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    private final native void jniSimmerOnTheBackBurnerUntilDoneOrAppResumeEvent();

    //--------------------------------------------------------------
    // System utils:
    // -------------

    // Logger:
    private final Logger log = LoggerFactory.getLogger(this.getClass());
}
