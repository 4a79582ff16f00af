/*
 * Forwards render-area lifecycle events and the display size from the Java view side into native
 * code over JNI. The constructor keeps the owning relay and calls jniBridgeInit, and
 * Bridge_Dispose calls jniBridgeDone, so the other native calls fall between those two.
 * RenderAreaPassAlongInitialDisplayInfo measures the default display in pixels and in millimetres
 * and sends both in one call. Every other public method passes its arguments straight to its
 * matching native method.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Display.GameViews;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.ixvinor.MPG.SharedFrame.Display.GameViews.MpgGameViewRelay;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
    The Bridge class that MPG Platform Views will use.
*/
public class BridgeGameViewRelay implements I_BridgeDisposal
{
    //  ==== Instance Attributes ================================================================================
    private final Logger log = LoggerFactory.getLogger(getClass());

    //  ============ EXTERNAL INTERFACING ACCESSORS =============================================================
    private final MpgGameViewRelay parent;

    /**
     * Public render-flow stage codes, numbered consecutively from 20, one for each stage from
     * first creation through context change.
     */
    public static final int RELAY_RENDFLOW_FirstCreate = 20;
    public static final int RELAY_RENDFLOW_RenewCreate = 21;
    public static final int RELAY_RENDFLOW_ContextValid = 22;
    public static final int RELAY_RENDFLOW_ContextInvalid = 23;
    public static final int RELAY_RENDFLOW_ContextChanged = 24;

    //  ============ MEASURING ===================================================================================
    private static final float INCH_TO_MM =25.4f;

    //  ==== Base Class Overrides ================================================================================
    public BridgeGameViewRelay(MpgGameViewRelay gameViewRelay)
    {
        // The relay is stored before jniBridgeInit runs, so the field is already set when native
        // setup starts.
        parent = gameViewRelay;
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        jniBridgeDone();
    }
    // ============ JNI CALL BLOCK  ==============================================================================
    /* @JNIperiod: initial
       @JNIthreading: C++
       @MainThreadDependency: False
    */
    private native void jniRenderAreaDisplayInfoSetup(int pxlWid, int pxlHyt, float widthMilli, float heightMilli);

    /* @JNIperiod: any
       @JNIthreading: C++
       @MainThreadDependency: varies
    */
    private native void jniRenderAreaResized(int widthPixels, int heightPixels);
    private native void jniRenderAreaCreated();
    private native void jniRenderAreaRecreated();
    private native void jniRenderAreaReady();
    private native void jniRenderAreaInvalid();

    //  ==== Instance Methods ==================================================================================
    public void RenderAreaPassAlongInitialDisplayInfo(Activity act)
    {
        // getMetrics fills this object in place, and its widthPixels, heightPixels, xdpi and ydpi
        // feed the values below.
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pxlWid = dm.widthPixels;
        int pxlHyt = dm.heightPixels;
        // Dividing pixels by dots per inch gives inches, and 25.4 turns inches into millimetres;
        // the int is promoted to float, so nothing truncates. For example, 1080 pixels at an xdpi
        // of 420 gives about 2.571 inches, or about 65.3 mm.
        float widthMilli = (pxlWid/dm.xdpi) * INCH_TO_MM;
        // Height uses ydpi rather than xdpi because horizontal and vertical density can differ.
        float heightMilli = (pxlHyt/dm.ydpi) * INCH_TO_MM;

        log.trace("Display Metrics Dimensions: " +pxlWid + "x" + pxlHyt + "pxl ... " + widthMilli + "x" + heightMilli + "mm");
        jniRenderAreaDisplayInfoSetup(pxlWid, pxlHyt, widthMilli, heightMilli);
    }

    public void RenderAreaResized(int widthPixels, int heightPixels)
    {
        // Passes the new pixel size through unchanged; the millimetre values are not recomputed on
        // resize.
        jniRenderAreaResized(widthPixels, heightPixels);
    }

    /**
     * One-line forwarders, each calling exactly one argument-free native lifecycle method.
     */
    public void RenderAreaCreated() { jniRenderAreaCreated(); }
    public void RenderAreaRecreated() { jniRenderAreaRecreated(); }
    public void RenderAreaReady() { jniRenderAreaReady();}
    public void RenderAreaInvalid() {jniRenderAreaInvalid(); }
    // ============ JNI NATIVE DECLARATION BLOCK ===============================================================
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

}//end
