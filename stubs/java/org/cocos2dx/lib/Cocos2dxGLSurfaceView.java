/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib, a customised copy of the engine's; not rebuilt
 * here): the game's GL surface view. No GL thread is started and nothing is drawn: the renderer is kept in a field
 * (GLSurfaceView.setRenderer would start the thread), and once the view is laid out it is told that the surface was
 * created and changed to the view's size, as the GL thread would. A pause loses the surface, as the GL thread
 * loses its EGL context, so a resume tells the renderer again.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    private Cocos2dxRenderer mCocos2dxRenderer;
    private Cocos2dxEditText mCocos2dxEditText;
    private boolean mPaused;
    private boolean mSurfaceCreated;

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mCocos2dxRenderer = renderer;
        tellRenderer();
    }

    public void setCocos2dxEditText(Cocos2dxEditText editText) {
        mCocos2dxEditText = editText;
    }

    public Cocos2dxEditText getCocos2dxEditText() {
        return mCocos2dxEditText;
    }

    @Override
    public void onPause() {
        mPaused = true;
        mSurfaceCreated = false;
    }

    @Override
    public void onResume() {
        mPaused = false;
        tellRenderer();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        tellRenderer();
    }

    /** What the GL thread tells the renderer when it has a surface of the view's size. */
    private void tellRenderer() {
        if (mCocos2dxRenderer == null || mPaused || getWidth() == 0 || getHeight() == 0) return;
        if (!mSurfaceCreated) {
            mCocos2dxRenderer.onSurfaceCreated(null, null);
            mSurfaceCreated = true;
        }
        mCocos2dxRenderer.onSurfaceChanged(null, getWidth(), getHeight());
    }
}
