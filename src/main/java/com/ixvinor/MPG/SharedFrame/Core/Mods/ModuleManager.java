/*
 * Wraps one background MForeman that holds the workers and exposes it to them. Workers can look
 * each other up by tag, reach the owning activity, and opt in or out of timestep updates. The
 * worker list comes from a ModuleRegistryGeneral built in the constructor, which is handed the
 * Feedbacker to register first.
 */
package com.ixvinor.MPG.SharedFrame.Core.Mods;

import android.app.Activity;

import com.ixvinor.MPG.AppLayer.Lifecycles.AppFlow;
import com.ixvinor.MPG.AppLayer.Workers.I_MForemanData;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.AppLayer.Workers.MForeman;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;

public class ModuleManager implements I_MForemanData {
    private static final int TARGET_FPS_Background = 7;

    private final MForeman<ModuleManager,I_MWorker<ModuleManager>> mgrBackground;

    public ModuleManager(
            ActivityPrime activityPrime,
            AppFlow appflow,
            Feedbacker feedbackerInstForFirstRegister)
    {
        ModuleRegistryGeneral registry = new ModuleRegistryGeneral(feedbackerInstForFirstRegister);
        // Passing this as the owner matches the ModuleManager type used by the workers' Worker_*
        // callbacks; the "Worker" label and the rate of 7 are passed to MForeman as given.
        mgrBackground = new MForeman<ModuleManager,I_MWorker<ModuleManager>>(
                activityPrime,
                this,
                registry,
                "Worker",
                TARGET_FPS_Background);
    }

    public Activity GetOwningActivity() {
        return mgrBackground.GetActivity();
    }

    /**
     * idPluginTag is a worker's Worker_GetTag value, such as LifecycleRelay.MOD_TAG; the result
     * comes straight from the foreman's lookup.
     */
    public I_MWorker<ModuleManager> GetPlugin(int idPluginTag) {
        return mgrBackground.FindWorker(idPluginTag);
    }

    /**
     * true subscribes the worker to future updates and false unsubscribes it; either way the call
     * is delegated to the foreman.
     */
    public void RequestTimestepUpdates(I_MWorker<ModuleManager> worker, boolean desireUpdates) {
        if(desireUpdates) {
            mgrBackground.SubscribeToFutureUpdates(worker);
        } else {
            mgrBackground.UnsubscribeFromFutureUpdates(worker);
        }
    }



    // **** Foreman API, for object qualified calls. **********************

    public MForeman<ModuleManager,I_MWorker<ModuleManager>> GetForeman() {
        return mgrBackground;
    }
}
