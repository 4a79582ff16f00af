package com.ixvinor.MPG.SharedLib.Bridge.Game;

import com.ixvinor.MPG.SharedFrame.Game.Notificators.GameNoticeEvents;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * BridgeGameNotificator
 *
 * Java methods instanced as a bridge object to be expressed
 * through JNI <code>native</code> exports.
 *
 */
public class BridgeGameNotificator implements I_BridgeDisposal
{
    /**
     * Releases the native attachment made by jniBridgeInit in the constructor. Call it once per
     * instance.
     */
    @Override
    public void Bridge_Dispose()
    {
        this.jniBridgeDone();
    }
    
    /***
     * Constructor: 
     */
    public BridgeGameNotificator(final GameNoticeEvents gameNotices)
    {
        // The owner is set before jniBridgeInit so that a native callback into jniGameEventNotice
        // after attaching finds it already assigned.
        this.ownerGameEvents = gameNotices;

        this.jniBridgeInit();
    }
    
    // ------------------------------------------------------------------------
    
    // Bridge native methods:
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    // ------------------------------------------------------------------------
    /*  Called from native code through JNI; the call is passed on to the
     *  owner instance.
     */

    private void jniGameEventNotice(final int valGameEventCode)
    {
        // Pass on to the owner:
        this.ownerGameEvents.ShoutGameEvent(valGameEventCode);
    }

    // ------------------------------------------------------------------------

    // Logger:
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    
    // -- Public Constants:
    
    public static final int GAMENOTE_QuitGame = 1;
    /**
     * Native code sends these codes as valGameEventCode, and they are forwarded unchanged, so the
     * values must stay in step with the native side.
     */
    public static final int GAMENOTE_GameSceneTransitionBegun = 2;
    public static final int GAMENOTE_GameSceneTransitionEnded = 3;

    // Owner game event dispatcher:
    private final GameNoticeEvents ownerGameEvents;
}
