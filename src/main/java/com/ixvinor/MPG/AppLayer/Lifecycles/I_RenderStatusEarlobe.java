package com.ixvinor.MPG.AppLayer.Lifecycles;

//! Handy set of hooks for OGL status events
public interface I_RenderStatusEarlobe
{
    void RendFlow_OGLContextFirstCreation();
    void RendFlow_OGLContextRestarted();
    void RendFlow_OGLContextReady();
    void RendFlow_OGLContextInvalid();
    /**
     * Delivered only through the RenderStatusFlow.ShoutEvent overload that takes width and height.
     */
    void RendFlow_OGLResolutionChanged( final int contentWidth, final int contentHeight );
}
