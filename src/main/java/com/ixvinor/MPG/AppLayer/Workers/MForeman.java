/*
 * Holds workers for one owner object and drives their startup, pause, resume and shutdown from
 * AppFlow. It also runs the workers that want updates on its own thread, passing a time step in
 * seconds. The constructor attaches the foreman to AppFlow and lets the registry add workers,
 * which start on AppFlow startup; a worker registered later starts at once. Resume starts the
 * update thread after resuming workers, and pause stops it before pausing them, so no update
 * overlaps a paused worker. The listWorkers monitor guards all worker lists and is held by the
 * update thread for a whole tick; subscription changes are queued and applied by that thread.
 */
package com.ixvinor.MPG.AppLayer.Workers;

import android.app.Activity;
import android.os.SystemClock;
import android.util.SparseArray;

import com.ixvinor.MPG.AppLayer.Api.I_MAppLayerHooks;
import com.ixvinor.MPG.AppLayer.Lifecycles.AppFlow;
import com.ixvinor.MPG.AppLayer.Lifecycles.I_AppFlowEarlobe;
import com.ixvinor.MPG.Utilities.NapTime;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//! owns a set of workers and runs the updatable ones on its own thread
public class MForeman<TypeOwner extends I_MForemanData,ITypeMinion extends I_MWorker<TypeOwner>> implements I_AppFlowEarlobe
{

    /**
     * Supplies the AppFlow this foreman listens to and the Activity returned by GetActivity.
     */
    private I_MAppLayerHooks<? extends Activity> appHooks = null;
    private final String strThreadName;
    /**
     * Passed as the context argument to every worker callback.
     */
    private final TypeOwner ownself; //  my owning base
    /**
     * Holds workers in registration order: startup, pause and resume walk it forward and shutdown
     * walks it backward. Its monitor also guards listUpdatables and lookModules.
     */
    private final ArrayList<ITypeMinion> listWorkers = new ArrayList<ITypeMinion>();
    /**
     * Workers updated each tick, in this order. RegisterWorker adds to it without a duplicate
     * check, while queued subscriptions are added only if absent.
     */
    private final ArrayList<ITypeMinion> listUpdatables = new ArrayList<ITypeMinion>();
    /**
     * Queues filled by subscribe and unsubscribe under their own monitors. The update thread
     * applies adds before a tick's updates and removes after them.
     */
    private final ArrayList<ITypeMinion> listPendAddToUpdatables = new ArrayList<ITypeMinion>();
    private final ArrayList<ITypeMinion> listPendRemoveFromUpdatables = new ArrayList<ITypeMinion>();
    /**
     * Set by subscribe and unsubscribe and cleared at the start of a tick. While it is false, the
     * pending-add queue is not read.
     */
    private  boolean flagDirtySubscribers = false;
    /**
     * Maps tags to workers for FindWorker. A second worker with an existing tag replaces the first
     * here, while both stay in listWorkers.
     */
    private final SparseArray<ITypeMinion> lookModules = new SparseArray<ITypeMinion>();
    /**
     * Set at the end of AppFlow startup and never reset, so from then on every RegisterWorker call
     * starts its worker immediately, even after shutdown.
     */
    private boolean flagRegistryStartupCompleted = false;
    private MForeman<TypeOwner,ITypeMinion>.WorkerThread workerThread = null;
    /**
     * Volatile so the update loop sees a stop request from the lifecycle thread.
     */
    private volatile boolean keepWorking = false;
    private final Logger log = LoggerFactory.getLogger( this.getClass() );

    private final int fpsTarget;

    /**
     * Join timeout in milliseconds used by StopWorkerThread.
     */
    private static final long REJOIN_WAIT_DELAY = 1000;


    /**
     * The foreman attaches to AppFlow before the registry runs. Workers the registry adds are
     * therefore not started yet, because flagRegistryStartupCompleted is still false.
     */
    public MForeman(  I_MAppLayerHooks<? extends Activity> appHooksRef,
                      final TypeOwner parentBase,
                      final I_MWorkerRegistry<TypeOwner, ITypeMinion> plugins,
                      final String label, final int targetFps )
    {
        fpsTarget = targetFps;
        strThreadName = label;
        ownself = parentBase;
        appHooks = appHooksRef;

        final AppFlow appFlow = appHooks.AppHook_GetAppFlow();
        appFlow.AttachEarlobe( this );

        log.trace( "Reading Registry" );
        plugins.Registry_RegisterWorkers( this );


    }

    public Activity GetActivity()
    {
        return appHooks.AppHook_GetActivity();
    }

    /**
     * Returns null when no worker has the tag, which holds for every tag once shutdown has cleared
     * the lookup.
     */
    public ITypeMinion FindWorker( int tag )
    {
        synchronized( listWorkers )
        {
            return lookModules.get( tag );
        }
    }

    /**
     * Fills the list, the lookup and, if wantUpdates is true, the updatable list directly,
     * bypassing the pending queues. Taking the list lock makes the call wait for any running tick.
     */
    public void RegisterWorker( final ITypeMinion worker, final boolean wantUpdates )
    {
        //  the worker's tag is its lookup key
        log.trace( "Registering Worker: " + worker.getClass().getSimpleName() );

        final boolean startNow;
        synchronized( listWorkers )
        {
            final int idTag = worker.Worker_GetTag();
            listWorkers.add( worker );
            lookModules.append( idTag, worker );
            if( wantUpdates )
            {
                listUpdatables.add( worker );
            }
            // Read under the lock, so a worker that app startup already started is not started again.
            startNow = flagRegistryStartupCompleted;
        }

        // Worker_Startup runs outside the lock, so a slow startup does not block the update
        // thread.
        if( startNow )
        {
            worker.Worker_Startup( ownself );
        }
    }

    /**
     * The worker is shut down and removed while the list lock is held, so it cannot be in the
     * middle of an update. Deleting by tag also drops the lookup entry of any other worker sharing
     * that tag.
     */
    public void UnregisterWorker( final ITypeMinion worker )
    {
        log.trace( "Unregistering Worker: " + worker.getClass().getSimpleName() );

        synchronized( listWorkers )
        {
            worker.Worker_Shutdown( ownself );
            listUpdatables.remove( worker );
            listWorkers.remove( worker );
            final int idTag = worker.Worker_GetTag();
            lookModules.delete( idTag );
        }
    }

    /**
     * Takes effect at the start of the next tick. Subscribing a worker that already updates adds
     * no second update.
     */
    public void SubscribeToFutureUpdates( final ITypeMinion worker )
    {
        log.trace( "Subscribing worker:" + worker.getClass().getSimpleName() );
        synchronized( listPendAddToUpdatables )
        {
            listPendAddToUpdatables.add( worker );
        }
        flagDirtySubscribers = true;
    }

    /**
     * The worker may receive one more Worker_Update before the removal is applied at the end of a
     * tick.
     */
    public void UnsubscribeFromFutureUpdates( final ITypeMinion worker )
    {
        log.trace( "Unsubscribing worker:" + worker.getClass().getSimpleName() );
        synchronized( listPendRemoveFromUpdatables )
        {
            listPendRemoveFromUpdatables.add( worker );
        }
        flagDirtySubscribers = true;
    }

    /**
     * Starts workers in registration order under the lock, then sets the flag so later
     * registrations start themselves.
     */
    @Override
    public void AppFlow_AppStartup( Activity Act )
    {
        log.trace( "Starting Workers: " + strThreadName );
        synchronized( listWorkers )
        {
            final int numLabor = listWorkers.size();
            for( int i = 0; i < numLabor; i++ )
            {
                final ITypeMinion labor = listWorkers.get( i );
                log.trace(  "  Starting: " + labor.getClass().getSimpleName() );
                labor.Worker_Startup( ownself );
            }
            flagRegistryStartupCompleted = true;
        }
    }

    /**
     * Shuts workers down last-registered first and empties every list and the lookup before
     * stopping the thread. A tick that runs in between finds no workers to update.
     */
    @Override
    public void AppFlow_AppShutdown( Activity Act )
    {
        //  we shutdown in the opposite order!
        log.trace( "Stopping Workers: " + strThreadName );
        synchronized( listWorkers )
        {
            final int numLabor = listWorkers.size();
            for( int i = (numLabor - 1); i >= 0; i-- )
            {
                final ITypeMinion labor = listWorkers.get( i );
                log.trace(  "  Stopping: " + labor.getClass().getSimpleName() );
                labor.Worker_Shutdown( ownself );
            }

            listWorkers.clear();
            listUpdatables.clear();
            lookModules.clear();
        }

        StopWorkerThread();
    }

    @Override
    public void AppFlow_AppPause( Activity Act )
    {
        //  stop the worker thread before the workers get paused
        StopWorkerThread();

        log.trace( "Pausing Workers: " + strThreadName );
        synchronized( listWorkers )
        {
            final int numLabor = listWorkers.size();
            for( int i = 0; i < numLabor; i++ )
            {
                final ITypeMinion labor = listWorkers.get( i );
                log.trace( "  Pausing: " + labor.getClass().getSimpleName() );
                labor.Worker_Pause( ownself );
            }
        }
    }

    /**
     * Workers resume in registration order under the lock; the thread starts only after the lock
     * is released.
     */
    @Override
    public void AppFlow_AppResume( Activity Act )
    {
        log.trace( "Resuming Workers: " + strThreadName );

        synchronized( listWorkers )
        {
            final int numLabor = listWorkers.size();
            for( int i = 0; i < numLabor; i++ )
            {
                final ITypeMinion labor = listWorkers.get( i );
                log.trace("  Resuming: " + labor.getClass().getSimpleName());
                labor.Worker_Resume( ownself );
            }
        }

        //  restart the worker thread after the workers got resumed
        StartWorkerThread();

    }

    /**
     * Creates a new thread on every call. Startup starts none, so updates begin only at the first
     * resume.
     */
    private void StartWorkerThread()
    {
        log.trace( "Starting: " + strThreadName );

        keepWorking = true;
        // keepWorking is set before start so the new thread's first loop test sees true.
        workerThread = new WorkerThread( this, strThreadName, fpsTarget );
        workerThread.start();

        log.trace("Started: " + strThreadName);
    }

    /**
     * When no thread is running, this only clears keepWorking.
     */
    private void StopWorkerThread()
    {
        log.trace( "Stopping: " + strThreadName );

        keepWorking = false;
        if( workerThread != null )
        {
            //  retry the join if interrupted
            while(true)
            {
                try
                {
                    // join returns after at most REJOIN_WAIT_DELAY ms whether or not the thread
                    // has ended. The loop repeats only when the join is interrupted, so the
                    // reference is dropped after the timeout either way.
                    workerThread.join( REJOIN_WAIT_DELAY );
                    break;
                }
                catch( InterruptedException ex )
                {
                    ex.printStackTrace();
                }
            }

            workerThread = null;

            log.trace( "Stopped: " + strThreadName );
        }

    }

    /**
     * Update loop tied to one foreman: it reads the foreman's fields directly and exits once
     * keepWorking is false.
     */
    private final class WorkerThread extends Thread
    {
        private final MForeman<TypeOwner,ITypeMinion> overlord;
        private long tymPrev = 0;
        private final NapTime napTime;

        public WorkerThread( MForeman<TypeOwner,ITypeMinion> parent, final String label, int targetFramerate )
        {
            super( label );

            napTime = new NapTime( targetFramerate );
            overlord = parent;
        }

        @Override
        public void run()
        {
            // Setting the previous time 16 ms back makes the first dt about 0.016 s instead of
            // zero.
            if( tymPrev == 0 )
            {
                tymPrev = SystemClock.uptimeMillis() - 16;
            }

            // keepWorking is tested before each tick and again after it, so a stop during a tick
            // skips the nap and ends the loop.
            while( overlord.keepWorking )
            {
                //  accumulated time from last update
                final long tymNow = SystemClock.uptimeMillis();
                //  if the clock skips somehow, it'll be a big dt
                // Milliseconds to seconds: a 33 ms gap gives dt 0.033.
                float dt = 0.001f * (tymNow - tymPrev);
                tymPrev = tymNow;

                UpdateWorkers( dt );

                //  precheck in case stop is called as soon as updating is finished
                if( !overlord.keepWorking ) break;

                // Called once per completed tick on a NapTime built from the foreman's target
                // frame rate.
                napTime.Update();
            }

        }


        /**
         * Holds the list lock for the whole tick, so registration and lifecycle calls wait until
         * it ends. Each tick merges pending adds, updates every listed worker with the same dt,
         * then applies pending removals.
         */
        private void UpdateWorkers( final float dt )
        {
            synchronized( overlord.listWorkers )
            {
                // Cleared before the pending lists are read, so a subscribe made during this tick
                // keeps the flag set for the next one.
                final boolean flagDirty = overlord.flagDirtySubscribers;
                overlord.flagDirtySubscribers = false;

                if( flagDirty )
                {
                    // add pending subscribers
                    synchronized( overlord.listPendAddToUpdatables )
                    {
                        final int numItem = overlord.listPendAddToUpdatables.size();
                        for( int i = 0; i < numItem; i++ )
                        {
                            final ITypeMinion item = overlord.listPendAddToUpdatables.get( i );

                            // This check skips workers already in the list, so subscribing twice
                            // still gives one update per tick.
                            boolean found = overlord.listUpdatables.contains( item );
                            if( !found )
                            {
                                overlord.listUpdatables.add( item );
                            }
                        }
                        overlord.listPendAddToUpdatables.clear();
                    }
                }

                // Updates run in list order: registered updatable workers first, then workers in
                // the order their subscriptions were merged.
                final int numMinion = overlord.listUpdatables.size();
                for( int i = 0; i < numMinion; i++ )
                {
                    final ITypeMinion minion = overlord.listUpdatables.get( i );
                    minion.Worker_Update( overlord.ownself, dt );
                }

                // An unsubscribe made during the updates is applied in this same tick.
                if( flagDirty || overlord.flagDirtySubscribers )
                {
                    // remove pending subscribers
                    synchronized( overlord.listPendRemoveFromUpdatables )
                    {
                        final int numItem = overlord.listPendRemoveFromUpdatables.size();
                        for( int i = 0; i < numItem; i++ )
                        {
                            final ITypeMinion item = overlord.listPendRemoveFromUpdatables.get( i );
                            // Removing a worker that is not in the list does nothing.
                            overlord.listUpdatables.remove( item );
                        }
                        overlord.listPendRemoveFromUpdatables.clear();
                    }
                }
            }
        }


    }  //  WorkerThread

}
