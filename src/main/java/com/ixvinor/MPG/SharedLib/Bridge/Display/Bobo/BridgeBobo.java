package com.ixvinor.MPG.SharedLib.Bridge.Display.Bobo;

import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

/*
    The Bridge class that SDL2-core will bind and use to support Loading-Screen and busy-boxing.

    Possibly called from any threading domain, so the driver code should only be thread-safe library calls.

    No libSDL2 Build requirement to spawn this bridge, it is up to the binding system to define and mandate it.
*/
public class BridgeBobo implements I_BridgeDisposal
{
    // ============ ATTRIBUTES =================================================================================
    private final BoboStatus   ownerBobo;

    // ============ BASE CLASS BLOCK ===========================================================================
    public BridgeBobo(BoboStatus boboStatus)
    {
        ownerBobo = boboStatus;
        // The owner is assigned first so that native calls arriving after binding can reach it.
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        // This unbinds the native side. The JNI-called methods below should not be reached after
        // this.
        jniBridgeDone();
    }
    // ============ JNI SPI CALL BLOCK =========================================================================
    /* @JNIedMemberDecl: jniBoboLoadingEnable (boolean)
       @JNIperiod: any
       @JNIthreading: any
       @MainThreadDependency: false
    */
    private void jniBoboLoadingEnable(boolean enable)
    {
        // This is called from native code by name. The flag is forwarded as-is, with no state kept
        // here.
        ownerBobo.SetShowGameLoading(enable);
    }

    /* @JNIedMemberDecl: jniBoboAppResumeEnable (boolean)
       @JNIperiod: Only at Init-time.
       @JNIthreading: any
       @MainThreadDependency: True..enqueued....Core Animation.
    */
    private void jniBoboAppResumeEnable(boolean enable)
    {
        ownerBobo.SetAppResumingVisibility(enable);
    }

    /* @JNIedMemberDecl: jniBoboAppResumeProgress (float)
       @JNIperiod: any
       @JNIthreading: any
       @MainThreadDependency: True..enqueued....Core Animation.
    */
    private void jniBoboAppResumeProgress(float pctComplete)
    {
        // The progress value is passed through without any range check or clamping.
        ownerBobo.SetAppResumingProgress(pctComplete);
    }


    // ============ JNI NATIVE DECLARATION BLOCK ===============================================================
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();
}//end
