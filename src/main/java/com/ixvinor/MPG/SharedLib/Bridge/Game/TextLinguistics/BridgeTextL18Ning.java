/*
 * Looks up localized game text in native code: GetLocalizedText hands its key straight to
 * jniGetLocalizedText and returns the native result, with no Java-side caching or fallback. The
 * Linguisticals owner is stored before jniBridgeInit attaches the native side, and Bridge_Dispose
 * releases it through jniBridgeDone.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Game.TextLinguistics;

import com.ixvinor.MPG.SharedFrame.Game.TextLinguistics.Linguisticals;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeTextL18Ning implements I_BridgeDisposal 
{
    @Override
    public void Bridge_Dispose() 
    {
        this.jniBridgeDone();
    }

    public String GetLocalizedText(final String strGameTextKLangId)
    {
        // Whatever the native side returns reaches the caller as is; nothing here checks for a
        // null, empty or unknown key.
        return this.jniGetLocalizedText(strGameTextKLangId); 
    }
    
    // -----------------------------------------------------------------------------------------
     public BridgeTextL18Ning(final Linguisticals linguisticals)
    {
        // Assign owner:
        this.ownerLinguisticals = linguisticals;

        // Allocate and attach the native interface:
        this.jniBridgeInit();
    }
    
    // Owner context:
    private final Linguisticals ownerLinguisticals;

    // -----------------------------------------------------------------------------------------
    
    // Bridge native methods:
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    private final native String jniGetLocalizedText(final String strGameTextKLangId);

    //--------------------------------------------------------------
    // System utils:
    // -------------

    // Logger:
    private final Logger log = LoggerFactory.getLogger(this.getClass());
}
