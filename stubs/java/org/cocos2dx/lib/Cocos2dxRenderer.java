/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib, a customised copy of the engine's; not rebuilt
 * here): the renderer, which tells the game's GUI wrapper of surface creation and size, and throttles each frame
 * through it. It draws nothing (the engine's drawing is native).
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import com.ixvinor.MPG.CocosGuiWrapper.MPG_CocosSimulatedActivityGuiWrapper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

    private final MPG_CocosSimulatedActivityGuiWrapper mWrapper;

    public Cocos2dxRenderer(MPG_CocosSimulatedActivityGuiWrapper wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mWrapper.NotifyMpg_CocosOnSurfaceCreateCalled();
        mWrapper.RenderThrottleReset();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWrapper.NotifyMpg_CocosOnSurfaceChangedCalled(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mWrapper.RenderThrottleUpdate();
    }
}
