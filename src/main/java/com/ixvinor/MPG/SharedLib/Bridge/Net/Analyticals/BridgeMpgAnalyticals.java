package com.ixvinor.MPG.SharedLib.Bridge.Net.Analyticals;

import com.ixvinor.MPG.SharedFrame.Net.Analyticals.MPGAnalyticals;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

/***
 * BridgeMpgAnalyticals
 *
 * Java methods instanced as a bridge object to be expressed
 * through JNI <code>native</code> exports.
 *
 */
public class BridgeMpgAnalyticals implements I_BridgeDisposal
{
    @Override
    public void Bridge_Dispose()
    {
        // Pairs with jniBridgeInit in the constructor.
        this.jniBridgeDone();
    }
    
    /***
     * Constructor: 
     */
    public BridgeMpgAnalyticals(final MPGAnalyticals analyticals)
    {
    	// This is set before jniBridgeInit so that a native call to jniSendAnalyticMessage finds
    	// it assigned.
    	this.parentAnalyticals = analyticals;
    	
        this.jniBridgeInit();
    }
    
    // Game analytic handling
    private final MPGAnalyticals parentAnalyticals;

    // ------------------------------------------------------------------------
    // Bridge native methods:
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    /*  Called from native code through JNI; the call is directed to the
     *  analytics instance.
     */
    private void jniSendAnalyticMessage(final String strMessage)
    {
    	// The message string is forwarded unchanged on the native caller's thread.
    	this.parentAnalyticals.DepositMessageToSend(strMessage);
    }
}
