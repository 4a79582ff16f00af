/*
 * Passes advertising-id information from Java to native game code. The constructor binds the
 * native side through jniBridgeInit, TellGameGoogleAdvertId forwards the id and its restrictive
 * flag, and Bridge_Dispose ends the binding through jniBridgeDone.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Gplay;

import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

//----------------------------------------------------------------------------
public class BridgeGooglePlay
    implements I_BridgeDisposal
{
    //-------------------------------------------------------------------------
    MPGGooglePlayManager ownerGPlay;
    
    //-------------------------------------------------------------------------
    public BridgeGooglePlay(MPGGooglePlayManager InMan)
    {
        ownerGPlay = InMan;
        
        jniBridgeInit();
    }
    @Override
    public void Bridge_Dispose()
    {
        jniBridgeDone();
    }
    
    //-------------------------------------------------------------------------
    public void TellGameGoogleAdvertId(
                                            final String strGoogAdId,
                                            final boolean bRestrictive)
    {
        String strAdId = "";
        // A null id is replaced by an empty string, so the native call never receives null; the
        // flag is passed through as given.
        if (null != strGoogAdId)
            strAdId = strGoogAdId;

        jniGPInfoAdvertId(strAdId, bRestrictive);
    }
    
    //-------------------------------------------------------------------------
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();
    
    private final native void jniGPInfoAdvertId(
                                            final String strAdId,
                                            final boolean bRestrictive);

}
