/*
 * Connects the game's bridge objects to the Android activity and its OpenGL render lifecycle. The
 * constructor subscribes to the activity's render status flow. Worker_Startup creates the view and
 * touch bridges and sends the initial display info, and each render callback forwards its context
 * event to the view bridge. SetupCocosJavaStuff, called with the fragment's Cocos views, builds
 * the GUI wrapper that pause and resume are relayed to, and routes surface touches through a
 * MpgGameViewTouch. Worker_Shutdown disposes both bridges and clears them.
 */
package com.ixvinor.MPG.SharedFrame.Display.GameViews;

import android.app.Activity;
import android.view.View;

import com.ixvinor.MPG.AppLayer.Lifecycles.I_RenderStatusEarlobe;
import com.ixvinor.MPG.AppLayer.Lifecycles.RenderStatusFlow;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.CocosGuiWrapper.I_CocosMpgHooks;
import com.ixvinor.MPG.CocosGuiWrapper.MPG_CocosSimulatedActivityGuiWrapper;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_Z99_GameVista;
import com.ixvinor.MPG.SharedFrame.I_SkuQueryCallbacks;
import com.ixvinor.MPG.SharedLib.Bridge.Display.GameViews.BridgeGameViewRelay;
import com.ixvinor.MPG.SharedLib.Bridge.Display.GameViews.BridgeGameViewTouches;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpgGameViewRelay implements I_MWorker<ModuleManager>, I_CocosMpgHooks, I_RenderStatusEarlobe {
  public static final int MOD_TAG = HashUtils.GenHash(MpgGameViewRelay.class.getName());

  private MPG_CocosSimulatedActivityGuiWrapper guiWrapCocos = null;
  private ActivityPrime actPrime = null;
  private MpgGameViewTouch gameViewTouch;

  // CPP method bindings...
  private BridgeGameViewRelay bridgeGameView;
  private BridgeGameViewTouches bridgeTouches;

  private final Logger log = LoggerFactory.getLogger(getClass());

  public MpgGameViewRelay(ActivityPrime activityPrime) {
    actPrime = activityPrime;
    // Listen for render status changes of the OpenGL context.
    RenderStatusFlow rendFlow = actPrime.AppHook_GetRenderStatusFlow();
    // Subscribes in the constructor, before the bridges exist; the RendFlow_ callbacks below
    // assume Worker_Startup has already run, or they throw NullPointerException.
    rendFlow.AttachEarlobe(this);
  }

  @Override
  public int Worker_GetTag() {
    return MOD_TAG;
  }

  @Override
  public void Worker_Startup(ModuleManager mgrOwner) {
    // Both bridges receive this relay. bridgeTouches must exist before SetupCocosJavaStuff runs,
    // because that method hands it to the touch listener.
    bridgeGameView = new BridgeGameViewRelay(this);
    bridgeTouches = new BridgeGameViewTouches(this);
    bridgeGameView.RenderAreaPassAlongInitialDisplayInfo(actPrime);
  }

  @Override
  public void Worker_Shutdown(ModuleManager mgrOwner) {
    // After disposing and nulling, later render callbacks would throw NullPointerException. The
    // touch listener keeps its own reference to the disposed touch bridge.
    bridgeGameView.Bridge_Dispose();
    bridgeGameView = null;
    bridgeTouches.Bridge_Dispose();
    bridgeTouches = null;
  }

  @Override
  public void Worker_Pause(ModuleManager mgrOwner) {
    // guiWrapCocos stays null until SetupCocosJavaStuff runs, so pauses and resumes before that
    // are dropped.
    if( guiWrapCocos != null ) guiWrapCocos.MimicAppFlow_AppPause(this);
  }

  @Override
  public void Worker_Resume(ModuleManager mgrOwner) {
    if( guiWrapCocos != null ) guiWrapCocos.MimicAppFlow_AppResume(this);
  }

  @Override
  public void Worker_Update(ModuleManager mgrOwner, float dt) {
  }

  @Override
  public void RendFlow_OGLContextFirstCreation() {
    // The OGL rendering context is initialized from scratch for the very first time.
    bridgeGameView.RenderAreaCreated();
  }

  @Override
  public void RendFlow_OGLContextRestarted() {
    // The OGL rendering context is re-initializing.
    bridgeGameView.RenderAreaRecreated();
  }

  @Override
  public void RendFlow_OGLContextReady() {
    // The OGL-ES context is ready for use.
    bridgeGameView.RenderAreaReady();
  }

  @Override
  public void RendFlow_OGLContextInvalid() {
    // Keep hands off the OGL graphics until further notice.
    bridgeGameView.RenderAreaInvalid();
  }

  @Override
  public void RendFlow_OGLResolutionChanged(int widthPixels, int heightPixels) {
    // Size of the rendering target has changed.
    bridgeGameView.RenderAreaResized(widthPixels, heightPixels);
  }

  public void SetupCocosJavaStuff(ActFrag_Z99_GameVista actFrag_Z99_GameVista, View viewRoot, Cocos2dxGLSurfaceView ref_CocosGlSurface, Cocos2dxEditText ref_CocosEditText) {
    // Get the Cocos GUI wrapper class setup, with a higher frame rate for some SKUs.
    I_SkuQueryCallbacks.enSkuProduct skuCode = actPrime.GetSkuQueryCallbacks().SkuQuery_GetCurrentSkuCode();
    // The frame rate defaults to 20 and rises to 30 only for the SKU_C4_GOOGLE and SKU_C4_TENCENT
    // codes; any other SKU, or a null one, keeps 20.
    int fpsTarget = 20;
    if( skuCode == I_SkuQueryCallbacks.enSkuProduct.SKU_C4_GOOGLE
        || skuCode == I_SkuQueryCallbacks.enSkuProduct.SKU_C4_TENCENT ) {
      fpsTarget = 30;
    }
    guiWrapCocos = new MPG_CocosSimulatedActivityGuiWrapper(this, fpsTarget, viewRoot, ref_CocosGlSurface, ref_CocosEditText);

    // A second call replaces the earlier wrapper and listener. The listener forwards to the bridge
    // that Worker_Startup created.
    gameViewTouch = new MpgGameViewTouch(bridgeTouches);
    ref_CocosGlSurface.setOnTouchListener(gameViewTouch);
  }

  @Override
  public Activity MpgHook_GetActivity() {
    return actPrime;
  }

  @Override
  public RenderStatusFlow MpgHook_GetRenderStatusFlow() {
    // Fetched from the activity on each call rather than cached.
    return actPrime.AppHook_GetRenderStatusFlow();
  }
}
