/*
 * Callback that fills a foreman with workers; MForeman calls it once from its constructor.
 */
package com.ixvinor.MPG.AppLayer.Workers;

public interface I_MWorkerRegistry<TypeOwner extends I_MForemanData, ITypeMinion extends  I_MWorker<TypeOwner>>
{
    void Registry_RegisterWorkers( final MForeman<TypeOwner,ITypeMinion> foreman );
}
