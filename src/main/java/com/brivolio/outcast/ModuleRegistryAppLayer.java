/*
 * Registers app-layer workers with the module manager's foreman. The static entry point creates a
 * new registry and passes it the foreman, and registration then reaches the owning activity
 * through that foreman to read its SKU callbacks.
 */
package com.brivolio.outcast;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorkerRegistry;
import com.ixvinor.MPG.AppLayer.Workers.MForeman;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.I_SkuQueryCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleRegistryAppLayer implements I_MWorkerRegistry<ModuleManager, I_MWorker<ModuleManager>>
{
	private final Logger log = LoggerFactory.getLogger(this.getClass());


	public static void RegisterAppLayerModules(ModuleManager mgrModules)
	{
		// A new instance is created on each call, because the logger is an instance field.
		ModuleRegistryAppLayer registryLocal = new ModuleRegistryAppLayer();
		MForeman<ModuleManager, I_MWorker<ModuleManager>> mgrForeman = mgrModules.GetForeman();

		registryLocal.Registry_RegisterWorkers(mgrForeman);
	}


	@Override
	public void Registry_RegisterWorkers(MForeman<ModuleManager, I_MWorker<ModuleManager>> mgrForeman)
	{
		this.log.trace("Registering AppLayer Modules");

		// The cast assumes the foreman's activity is an ActivityPrime, and any other type throws
		// ClassCastException.
		ActivityPrime actPrime = (ActivityPrime) mgrForeman.GetActivity();
		I_SkuQueryCallbacks skuInfo = actPrime.GetSkuQueryCallbacks();

		// The SKU code is queried, but no app layer modules are registered for it.
		skuInfo.SkuQuery_GetCurrentSkuCode();
	}
}
