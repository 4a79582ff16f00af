/*
 * Lets native code read and write typed key/value settings on a PersonaMPG and ask it to back up
 * or restore, by routing each private jni* callback to the same-named method of the owner given to
 * the constructor. Construction stores that owner and then attaches the native side through
 * jniBridgeInit, and Bridge_Dispose releases it through jniBridgeDone.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Game;

import com.ixvinor.MPG.SharedFrame.Game.UserPersonas.PersonaMPG;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

/***
 * BridgeGamePersona
 *
 * Java methods instanced as a bridge object to be expressed
 * through JNI <code>native</code> exports.
 *
 */
public class BridgeGamePersona implements I_BridgeDisposal
{
    @Override
    public void Bridge_Dispose()
    {
        // Only the native side is released here; ownerPersonaMPG is final and stays set.
        this.jniBridgeDone();
    }

    /***
     * Constructor: 
     */
    public BridgeGamePersona(final PersonaMPG userPersona)
    {
        this.ownerPersonaMPG = userPersona;
        
        // Runs after the owner is stored, so the field is already set when native code first gets
        // this object and can call back into it.
        this.jniBridgeInit();
    }
    
    // ------------------------------------------------------------------------
    
    // Bridge native methods:
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    // Diagnostic/Debug:
    private final native void jniBridgeTest();

    // ------------------------------------------------------------------------
    /*  Called from native code through JNI; each call is passed on to the
     *  owner persona instance.
     */

    private void jniSetBoolForKey(final String key, final boolean val)
    {
        // The setters return nothing to native code, so an exception thrown by the owner reaches
        // the native caller only as a pending Java exception on its thread.
        this.ownerPersonaMPG.SetBoolForKey(key, val);
    }
    private boolean jniGetBoolForKey(final String key, final boolean defaultVal)
    {
        // defaultVal is forwarded unchanged; native code receives whatever the owner returns.
        return this.ownerPersonaMPG.GetBoolForKey(key, defaultVal);
    }

    private void jniSetIntForKey(final String key, final int val)
    {
        this.ownerPersonaMPG.SetIntForKey(key, val);
    }
    private int jniGetIntForKey(final String key, final int defaultVal)
    {
        return this.ownerPersonaMPG.GetIntForKey(key, defaultVal);
    }

    private void jniSetFloatForKey(final String key, final float val)
    {
        this.ownerPersonaMPG.SetFloatForKey(key, val);
    }
    private float jniGetFloatForKey(final String key, final float defaultVal)
    {
        return this.ownerPersonaMPG.GetFloatForKey(key, defaultVal);
    }

    private void jniSetStringForKey(final String key, final String val)
    {
        this.ownerPersonaMPG.SetStringForKey(key, val);
    }
    private String jniGetStringForKey(final String key, final String defaultVal)
    {
        return this.ownerPersonaMPG.GetStringForKey(key, defaultVal);
    }

    /**
     * Backup and restore take no arguments and return nothing, so native code gets no result from
     * them through this bridge.
     */
    private void jniRequestBackup()
    {
        this.ownerPersonaMPG.RequestBackup();
    }
    private void jniRequestRestore()
    {
        this.ownerPersonaMPG.RequestRestore();
    }

    // Owner persona store:
    private final PersonaMPG ownerPersonaMPG;
}
