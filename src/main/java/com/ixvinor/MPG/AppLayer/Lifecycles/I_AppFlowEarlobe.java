package com.ixvinor.MPG.AppLayer.Lifecycles;

import android.app.Activity;

//! this will have a handy set of response hooks for the major application lifecycle events
public interface I_AppFlowEarlobe
{
    void AppFlow_AppStartup( final Activity act );
    /**
     * Called in reverse attach order, so later listeners shut down first.
     */
    void AppFlow_AppShutdown( final Activity act );
    void AppFlow_AppResume( final Activity act );
    void AppFlow_AppPause( final Activity act );
}
