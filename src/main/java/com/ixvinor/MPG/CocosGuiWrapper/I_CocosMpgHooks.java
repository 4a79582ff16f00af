package com.ixvinor.MPG.CocosGuiWrapper;

import android.app.Activity;

import com.ixvinor.MPG.AppLayer.Lifecycles.RenderStatusFlow;

/** hooks the cocos wrapper uses to reach back into the main project */
public interface I_CocosMpgHooks
{
    /**
     * Activity used to build the UI-thread handler, to init Cocos2dxHelper and to reach the input
     * method service.
     */
    Activity MpgHook_GetActivity();

    /** render status flow of the main project, used to shout render surface events */
    RenderStatusFlow MpgHook_GetRenderStatusFlow();
}
