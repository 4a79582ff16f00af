package com.ixvinor.MPG.SharedLib.Bridge.Display.GameViews;

import com.ixvinor.MPG.SharedFrame.Display.GameViews.MpgGameViewRelay;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
    Use this JNI Bridge Class for touch-relaying to SDL2 Core.

    This Bridge class will be used on a service thread from the Platform code.
*/
public class BridgeGameViewTouches implements I_BridgeDisposal
{
    // ============ INSTANCE ATTRIBUTES ========================================================================
    private final Logger log = LoggerFactory.getLogger(getClass());

    // ============ EXTERNAL INTERFACING ACCESSORS =============================================================
    private final MpgGameViewRelay parentRelay;

    // ============ BASE CLASS/INTERFACE OVERRIDES =============================================================
    public BridgeGameViewTouches(MpgGameViewRelay mpgGameViewRelay)
    {
        parentRelay = mpgGameViewRelay;
        // parentRelay is set before binding so that it exists once native code can reach this
        // instance.
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        jniBridgeDone();
    }

    // ============ JNI CALL BLOCK  ==============================================================================
    /* @JNIperiod: active
       @JNIthreading: Platform
       @MainThreadDependency: False
    */
    public void handleActionDown(int pID, float pX, float pY, long pTime)
    {
        // pID identifies one pointer. Its coordinates and time are forwarded unchanged.
        jniHandleActionDown(pID, pX, pY, pTime);
    }

    /* @JNIperiod: active
       @JNIthreading: OpenGLES Renderer
       @MainThreadDependency: False
    */
    public void handleActionUp(int pID, float pX, float pY, long pTime)
    {
        jniHandleActionUp(pID, pX, pY, pTime);
    }

    /* @JNIperiod: active
       @JNIthreading: OpenGLES Renderer
       @MainThreadDependency: False
    */
    public void handleActionCancel(int[] pIDs, float[] pXs, float[] pYs, long[] pTimes)
    {
        // The four arrays are parallel: index i in each describes the same pointer. Their lengths
        // are not checked here, so they must match when passed in.
        jniHandleActionCancel(pIDs, pXs, pYs, pTimes);
    }

    /* @JNIperiod: active
       @JNIthreading: OpenGLES Renderer
       @MainThreadDependency: False
    */
    public void handleActionMove(int[] pIDs, float[] pXs, float[] pYs, long[] pTimes)
    {
        // This uses the same parallel-array layout as the cancel call. All pointers in one move
        // are forwarded in a single native call.
        jniHandleActionMove(pIDs, pXs, pYs, pTimes);
    }

    // ============ JNI NATIVE DECLARATION BLOCK ===============================================================
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    private final native void jniHandleActionDown(int pID, float pX, float pY, long pTime);
    private final native void jniHandleActionUp(int pID, float pX, float pY, long pTime);
    private final native void jniHandleActionCancel(int[] pIDs, float[] pXs, float[] pYs, long[] pTimes);
    private final native void jniHandleActionMove(int[] pIDs, float[] pXs, float[] pYs, long[] pTimes);


}//end
