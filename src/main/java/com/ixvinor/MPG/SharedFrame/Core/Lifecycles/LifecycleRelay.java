/*
 * Forwards four AppFlow lifecycle events (startup, shutdown, resume and pause) to
 * BridgeLifecycleRelay as relay codes. It is both an AppFlow listener and a worker run by
 * ModuleManager's foreman. The constructor registers the listener with AppFlow at once, but the
 * bridge exists only between Worker_Startup and Worker_Shutdown. The event handlers therefore
 * depend on the worker having been started first.
 */
package com.ixvinor.MPG.SharedFrame.Core.Lifecycles;

import android.app.Activity;

import com.ixvinor.MPG.AppLayer.Lifecycles.AppFlow;
import com.ixvinor.MPG.AppLayer.Lifecycles.I_AppFlowEarlobe;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Lifecycles.BridgeLifecycleRelay;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relays app lifecycle events heard from AppFlow down to the native side
 * through BridgeLifecycleRelay.
 */

public class LifecycleRelay implements I_MWorker<ModuleManager>, I_AppFlowEarlobe {
    /**
     * Identity the foreman uses to find this worker, for example through ModuleManager.GetPlugin;
     * it is derived from the fully qualified class name.
     */
    public final static int MOD_TAG = HashUtils.GenHash(LifecycleRelay.class.getName());
    private final Logger log = LoggerFactory.getLogger(getClass());

    // **** Top level MPG chain stuffs --------------------------------------
    private BridgeLifecycleRelay bridgeLifecycles;

    @Override
    public int Worker_GetTag() {
        return MOD_TAG;
    }

    @Override
    public void Worker_Startup(ModuleManager mgrOwner) {
        // The bridge is given this instance and is built here rather than in the constructor, so
        // the field stays null until the foreman starts the worker.
        bridgeLifecycles = new BridgeLifecycleRelay(this);
    }

    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner) {
        // Releases the bridge first, then clears the field so the disposed bridge is not used
        // again.
        bridgeLifecycles.Bridge_Dispose();
        bridgeLifecycles = null;
    }

    @Override
    public void Worker_Pause(ModuleManager mgrOwner) {
    }

    @Override
    public void Worker_Resume(ModuleManager mgrOwner) {
    }

    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) {
    }



    // **** AppFlow EarLobe ListenZone --------------------------------

    public LifecycleRelay(ActivityPrime actPrime) {
        // Listening begins here, at construction, before the foreman calls Worker_Startup.
        AppFlow appFlow = actPrime.AppHook_GetAppFlow();
        appFlow.AttachEarlobe(this); // right to the listener.
    }

    @Override
    public void AppFlow_AppStartup(Activity act) {
        // Each handler ignores the Activity argument and sends only its relay code.
        bridgeLifecycles.AppFlowRelay(BridgeLifecycleRelay.RELAY_APPFLOW_Startup);
    }

    @Override
    public void AppFlow_AppShutdown(Activity act) {
        bridgeLifecycles.AppFlowRelay(BridgeLifecycleRelay.RELAY_APPFLOW_Shutdown);
    }

    @Override
    public void AppFlow_AppResume(Activity act) {
        bridgeLifecycles.AppFlowRelay(BridgeLifecycleRelay.RELAY_APPFLOW_Resume);
    }

    @Override
    public void AppFlow_AppPause(Activity act) {
        bridgeLifecycles.AppFlowRelay(BridgeLifecycleRelay.RELAY_APPFLOW_Pause);
    }
}
