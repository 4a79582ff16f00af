package com.ixvinor.MPG.SharedLib.Bridge.Net;

import com.ixvinor.MPG.SharedFrame.Net.NetUtilGeneral;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

/***
 * BridgeNetGeneral
 *
 * Java methods instanced as a bridge object to be expressed
 * through JNI <code>native</code> exports.
 *
 */
public class BridgeNetGeneral implements I_BridgeDisposal
{
    // Interface BridgeDisposal:
    @Override
    public void Bridge_Dispose()
    {
        // Pairs with jniBridgeInit in the constructor.
        this.jniBridgeDone();
    }
    
    /***
     * Constructor: 
     */
    public BridgeNetGeneral(final NetUtilGeneral netUtilGeneral)
    {
        // Assign owner:
        this.ownerNetGeneral = netUtilGeneral;

        // Allocate and attach the native interface:
        this.jniBridgeInit();
    }
    
    // Owner context:
    private final NetUtilGeneral ownerNetGeneral;
    
    // ------------------------------------------------------------------------
    
    // Bridge native methods:
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    // ------------------------------------------------------------------------
    /*  Called from native code through JNI; each call is passed on to the
     *  owner instance.
     */

    private int jniIsConnectedToNetwork()
    {
        // The int goes back to native as is. The NETCON_BITFLAG_ constants below name its values,
        // with 0 meaning no connection.
        return this.ownerNetGeneral.GetNetConnectStatus();
    }

    private void jniOpenUrl(String url)
    {
        // The URL is forwarded unchanged. Any null or format check belongs to the owner.
        this.ownerNetGeneral.SpawnOpenUrl(url);
    }

    private void jniComposeUserEmailMessages(final String strRecipient, 
                                             final String strSubject,
                                             final String strBody)
    {
        // Native supplies one recipient, but the owner takes an array. A null recipient becomes a
        // one-element array holding null, not an empty array.
        final String[] strzRecipients = { strRecipient };
        
        this.ownerNetGeneral.SpawnComposeEmail(strzRecipients, strSubject, strBody);
    }

    // -- Public Constants:
    
    // Network Connectivity flags:
    public static final int NETCON_BITFLAG_NoConnection = 0;
    public static final int NETCON_BITFLAG_Wifi = (1 << 1);
    public static final int NETCON_BITFLAG_MobileData = (1 << 2);
    public static final int NETCON_BITFLAG_Roaming = (1 << 3);
}
