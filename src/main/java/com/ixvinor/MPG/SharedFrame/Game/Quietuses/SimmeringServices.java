/*
 * Background service that runs queued simmer tasks on one worker thread. Clients bind to get a
 * binder that adds tasks to a shared list. The thread holds that list's lock while it runs every
 * queued task, clears the list and then waits on it, so each add either lands before a pass or
 * wakes the waiting thread. The thread starts when the service is created and is stopped and
 * joined when it is destroyed.
 */
package com.ixvinor.MPG.SharedFrame.Game.Quietuses;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimmeringServices extends Service {

	private static final String SVC_NAME = "SimmeringServices";
	/**
	 * Handed out unchanged on every bind.
	 */
	private final SimmeringClientBinding bindClientApi = new SimmeringClientBinding(this);

	private SimmerThread threadSimmer = null;
	private final ArrayList<I_MSimmerer> queSimmerers = new ArrayList<I_MSimmerer>();
	private final Logger log = LoggerFactory.getLogger(getClass());

	private static final long REJOIN_WAIT_DELAY = 1000;



	//--------------------------------------------------------------------------------------------
	//	Service Contract Management
	//--------------------------------------------------------------------------------------------
	@Override
	public void onCreate() {
		log.trace("Creating: " + SVC_NAME);
		StartThread();
	}

	@Override
	public void onDestroy() {
		log.trace("Destroying: " + SVC_NAME);
		StopThread();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.trace("Received start command with ID: " + startId);
		// Asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		log.trace("Bind requested");
		return bindClientApi;
	}



	//--------------------------------------------------------------------------------------------
	//	Internal Methods
	//--------------------------------------------------------------------------------------------
	private void StartThread() {
		if(threadSimmer == null) {
			threadSimmer = new SimmerThread(this);
			threadSimmer.start();
		}
	}

	private void StopThread() {
		if(threadSimmer != null) {
			// Sets the flag at once, so a running pass stops after its current simmerer, then wakes
			// the thread under the queue lock, so a waiting thread sees the stop.
			threadSimmer.FlagForStoppage();
			boolean retrySleep = true;
			while(retrySleep == true) {
				try {
					// Waits at most REJOIN_WAIT_DELAY milliseconds per try. The loop repeats only
					// when the join is interrupted, so a thread still running after the timeout is
					// simply dropped.
					threadSimmer.join(REJOIN_WAIT_DELAY);
					retrySleep = false;
				}
				catch(InterruptedException ex) {
					log.trace("Ignored stop simmer ex");
				}
			}

			threadSimmer = null;
		}
	}




	//--------------------------------------------------------------------------------------------
	//	Types
	//--------------------------------------------------------------------------------------------
	private class SimmerThread extends Thread {

		private static final String THREAD_NAME = "BackBurner";

		private volatile boolean flagKeepSimmering = true;
		private final SimmeringServices parentService;


		public SimmerThread(SimmeringServices simmeringServices) {
			super(THREAD_NAME);
			parentService = simmeringServices;
		}

		@Override
		public void run() {
			while (flagKeepSimmering == true) {
				synchronized(parentService.queSimmerers) {
					try {
						ProcessTheQueue();
						// wait releases the lock, so clients can queue while the thread sleeps. A
						// wake-up with an empty list just logs a count of zero and waits again.
						parentService.queSimmerers.wait();
					}
					catch (InterruptedException e) {
					}
				}
			}
		}

		private void ProcessTheQueue() {
			// The count is read once, under the lock, so the list cannot change during the pass.
			int numSim = parentService.queSimmerers.size();
			parentService.log.trace("sizzle sizzle sizzle count: " + numSim);
			for(int i=0 ; i<numSim ; i++) {
				I_MSimmerer sim = parentService.queSimmerers.get(i);
				// A failing simmerer must not end the thread, or the queue would never run again.
				try {
					sim.Simmer_Execute();
				}
				catch (RuntimeException ex) {
					parentService.log.warn("Simmerer failed", ex);
				}
				if(flagKeepSimmering == false) {
					break;
				}
			}
			// Clears everything, including tasks skipped when a stop request broke the loop early.
			parentService.queSimmerers.clear();
		}

		public void FlagForStoppage() {
			parentService.log.trace("Received stop request");
			// Set before taking the lock, which a running pass holds until it ends.
			flagKeepSimmering = false;
			synchronized(parentService.queSimmerers) {
				parentService.queSimmerers.notify();
			}
		}

		public void SizzleTheQuizzle() {
			parentService.log.trace("Received notice event");
			// Called only while the binder holds the queue lock, which notify requires.
			parentService.queSimmerers.notify();
		}

	}


	public class SimmeringClientBinding extends Binder {
		private final SimmeringServices parentService;

		private SimmeringClientBinding(SimmeringServices parentInst) {
			parentService = parentInst;
		}

		public void SimmerSvc_QueueSimmerer(I_MSimmerer simmerer) {
			synchronized(parentService.queSimmerers) {
				// Blocks while a pass is running, since the thread holds this lock for the whole
				// pass.
				parentService.queSimmerers.add(simmerer);
				parentService.threadSimmer.SizzleTheQuizzle();
			}
		}
	}


}
