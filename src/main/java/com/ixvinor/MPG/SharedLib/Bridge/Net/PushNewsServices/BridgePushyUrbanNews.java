/*
 * Forwards push-service events from Java to native game code. The constructor stores the parent
 * service and binds the native side through jniBridgeInit, and the two public methods hand the
 * registration id and each pushed message straight to native calls. Bridge_Dispose then ends the
 * binding through jniBridgeDone.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.PushNewsServices;

import com.ixvinor.MPG.SharedFrame.Net.PushyNewsService.PushyUrbanAir;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//----------------------------------------------------------------------------
public class BridgePushyUrbanNews
    implements I_BridgeDisposal
{
    //-------------------------------------------------------------------------
    private final Logger                log = LoggerFactory.getLogger(this.getClass());
    private final PushyUrbanAir         pushyParent;
    
    //-------------------------------------------------------------------------
    public BridgePushyUrbanNews(PushyUrbanAir parentPushyService)
    {
        pushyParent = parentPushyService;
        
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        jniBridgeDone();
    }
    
    //-------------------------------------------------------------------------
    public void RegisterAPIDWithGame(final String strApid)
    {
        // The id string reaches native code unchanged; this class does not check it for null.
        jniRegisterAPID(strApid);
    }
    
    public void PushMessageToGame(final String strPushedMessage)
    {
        // Each message is delivered as one string, with no parsing or checks in this class.
        jniDeliverUaPushMessage(strPushedMessage);
    }
    
    //-------------------------------------------------------------------------
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();
    private final native void jniRegisterAPID(final String strUrbanAirApid);
    private final native void jniDeliverUaPushMessage(final String strPushedMessage);
}
