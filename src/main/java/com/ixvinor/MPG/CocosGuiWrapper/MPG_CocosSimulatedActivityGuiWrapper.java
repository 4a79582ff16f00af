/*
 * Sets up the cocos2d-x surface view, renderer, edit text and helper for the owner supplied
 * through I_CocosMpgHooks, then sits between cocos and that owner. Resume and pause events are
 * forwarded to the GL view and the edit box. Helper requests for dialogs and edit boxes become
 * Messages posted to a Cocos2dxHandler, and runnables are queued on the GL thread. Surface
 * notifications become RenderStatusFlow events, and an optional NapTime throttles rendering.
 */
package com.ixvinor.MPG.CocosGuiWrapper;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.ixvinor.MPG.AppLayer.Lifecycles.RenderStatusFlow;
import com.ixvinor.MPG.Utilities.NapTime;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
Sets up cocos2dx the way its own activity would, and relays app lifecycle and render surface events between cocos and the main project.
*/
public class MPG_CocosSimulatedActivityGuiWrapper implements I_Mimic_AppFlowEarlobe, Cocos2dxHelper.Cocos2dxHelperListener {

    private Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Supplies both the Activity used for the handler, helper and edit box and the
     * RenderStatusFlow that surface events are shouted to.
     */
    private final I_CocosMpgHooks hooksToMainProject;
    /**
     * Null when fpsTarget is zero or negative; RenderThrottleReset and RenderThrottleUpdate both
     * skip a null value.
     */
    private final NapTime napTime;


    private Cocos2dxEditText   mCocos_CocosEditText;
    private Cocos2dxGLSurfaceView mCocos_CocosGLSurfaceView;
    private Cocos2dxHandler mCocos_HandlerOnUiThread;
    /**
     * Created in InitializeCocosAsIfWeWereTheOriginalActivity and placed inside each edit-box
     * Message, so the handler works on this instance.
     */
    public MPG_CocosEditBox mMPG_CocosEditBox;

    public MPG_CocosSimulatedActivityGuiWrapper(
            final I_CocosMpgHooks   callbackHandlerCocosUpToMain,
            final int                       fpsTarget,
            final View viewRoot,
            final Cocos2dxGLSurfaceView     ref_CocosGlSurface,
            final Cocos2dxEditText          ref_CocosEditText
    )
    {
        hooksToMainProject = callbackHandlerCocosUpToMain;
        if (fpsTarget > 0) {
            this.napTime = new NapTime(fpsTarget);
        }
        else
        {
            // no positive fps target: rendering is not throttled
            this.napTime = null;
        }

        final Activity act = hooksToMainProject.MpgHook_GetActivity();
        // The handler and both cocos references must be assigned before the initializer runs,
        // because it reads all of them.
        this.mCocos_HandlerOnUiThread = new Cocos2dxHandler(act);
        this.mCocos_CocosGLSurfaceView = ref_CocosGlSurface;
        this.mCocos_CocosEditText = ref_CocosEditText;

        InitializeCocosAsIfWeWereTheOriginalActivity();
    }

    /**
     * On an emulator the EGL config chooser is set before the renderer is attached, which is the
     * order GLSurfaceView requires. The edit text is attached to the surface before
     * MPG_CocosEditBox is built, because that constructor reads the edit text back from
     * Cocos2dxGLSurfaceView.
     */
    private void InitializeCocosAsIfWeWereTheOriginalActivity()
    {
        final boolean onEmulator = isAndroidEmulator();

        if (onEmulator)
        {
            // The arguments are red, green, blue and alpha sizes (8 bits each), a 16-bit depth
            // buffer and no stencil buffer.
            mCocos_CocosGLSurfaceView.setEGLConfigChooser(8 , 8, 8, 8, 16, 0);
        }

        mCocos_CocosGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer(this));
        mCocos_CocosGLSurfaceView.setCocos2dxEditText(mCocos_CocosEditText);

        Activity act = hooksToMainProject.MpgHook_GetActivity();
        Cocos2dxHelper.init(act, this);
        mMPG_CocosEditBox = new MPG_CocosEditBox(act);

    }

    /** emulator images report an "sdk" product name */
    private final boolean isAndroidEmulator()
    {
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        boolean emulator = false;
        if (product != null) {
            // Examples: "sdk" matches exactly, "google_sdk" contains "_sdk", and "sdk_gphone_x86"
            // contains "sdk_". A null PRODUCT counts as not an emulator.
            emulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }

        log.trace("model="+model);
        log.trace("product="+product);
        log.trace("isEmulator=" + emulator);

        return emulator;
    }


     // ---------------- MPG frame hook ----------------

    @Override
    public void MimicAppFlow_AppResume(I_CocosMpgHooks belovedOwner) {

        log.trace("CC received resume event");

        // The GL view resumes before the edit box, and pause runs in the reverse order below, so
        // the box is paused and its keyboard closed before rendering stops.
        mCocos_CocosGLSurfaceView.onResume();
        mMPG_CocosEditBox.onResume();

    }

    @Override
    public void MimicAppFlow_AppPause(I_CocosMpgHooks belovedOwner)
    {
        log.trace("CC received pause event");

        mMPG_CocosEditBox.onPause();

        mCocos_CocosGLSurfaceView.onPause();

    }


    // -------------- CC HANDLER --------------

    @Override
    public void showDialog(final String pTitle, final String pMessage) {
        // The three helper requests are told apart by what = 1, 2 and 3. The dialog carries title
        // and message, and the show request carries the edit box with every option.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
        mCocos_HandlerOnUiThread.sendMessage(msg);
    }

    @Override
    public void showEditTextDialog(final String pTitle, final String pMessage, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {

        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = new Cocos2dxHandler.EditBoxMessage(mMPG_CocosEditBox, pTitle, pMessage, pInputMode, pInputFlag, pReturnType, pMaxLength);
        mCocos_HandlerOnUiThread.sendMessage(msg);
    }

    @Override
    public void hideEditTextDialog() {
        // The hide request carries an EditBoxMessage with only its editBox set; filling it in
        // after it is attached to msg.obj works because the same object is sent.
        Message msg = Message.obtain();
        msg.what = 3;
        Cocos2dxHandler.EditBoxMessage editBoxMsg = new Cocos2dxHandler.EditBoxMessage();
        msg.obj = editBoxMsg;
        editBoxMsg.editBox = mMPG_CocosEditBox;
        mCocos_HandlerOnUiThread.sendMessage(msg);
    }

    // ---------------- MPG frame hook ----------------

    @Override
    public void runOnGLThread(final Runnable pRunnable)
    {
        // The runnable is queued onto the GLSurfaceView's render thread instead of running on the
        // caller's thread.
        mCocos_CocosGLSurfaceView.queueEvent(pRunnable);
    }

    /** @return the main project's render status flow */
    public RenderStatusFlow GetRenderFlow()
    {
        return hooksToMainProject.MpgHook_GetRenderStatusFlow();
    }

    public void RenderThrottleReset()
    {
        if (napTime != null) napTime.Reset();
    }

    public void RenderThrottleUpdate()
    {
        if (napTime != null) napTime.Update();
    }



    /**
     * True until the first surface creation, so that the first creation and later re-creations
     * produce different event sequences.
     */
    private boolean flagIsFirstCreation = true;

    /**
     * A first call shouts FIRST_CREATION then READY, and every later call shouts INVALID,
     * RECREATED then READY.
     */
    public void NotifyMpg_CocosOnSurfaceCreateCalled()
    {
        final RenderStatusFlow rendFlow = GetRenderFlow();
        // being told that the device is ready to receive graphics calls:
        if (flagIsFirstCreation)
            rendFlow.ShoutEvent(RenderStatusFlow.enRendFlowEvent.RENDFLOW_FIRST_CREATION);
        else
        {
            rendFlow.ShoutEvent(RenderStatusFlow.enRendFlowEvent.RENDFLOW_INVALID);
            rendFlow.ShoutEvent(RenderStatusFlow.enRendFlowEvent.RENDFLOW_RECREATED);
        }

        rendFlow.ShoutEvent(RenderStatusFlow.enRendFlowEvent.RENDFLOW_READY);
        flagIsFirstCreation = false;
    }

    public void NotifyMpg_CocosOnSurfaceChangedCalled(
        final int dimOglViewWidthPixels,
        final int dimOglViewHeightPixels
    )
    {


        final RenderStatusFlow rendFlow = GetRenderFlow();
        // The new view size in pixels is passed along with RESOLUTION_CHANGED, unchanged.
        rendFlow.ShoutEvent(RenderStatusFlow.enRendFlowEvent.RENDFLOW_RESOLUTION_CHANGED, dimOglViewWidthPixels, dimOglViewHeightPixels);

    }

}
