/*
 * Module worker that ties the game's pause and resume to a background service. Startup starts and
 * binds the simmering service, pause queues a simmer task that drives the bridge on the service's
 * thread, and shutdown unbinds, stops the service and disposes the bridge. The binder handle
 * arrives later through the connection callback, so queuing works only once it has been delivered.
 */
package com.ixvinor.MPG.SharedFrame.Game.Quietuses;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Game.Quietuses.BridgeSimmering;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimmeringDormancy implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(SimmeringDormancy.class.getName());

	private Activity actOwner = null;
	private BridgeSimmering bridgeSimmering = null;


	//--------------------------------------------------------------------------------------------
	//	I_MWorker Contract
	//--------------------------------------------------------------------------------------------
	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		// The owning activity must be captured before the start and bind calls below, since both
		// build their intents from it.
		bridgeSimmering = new BridgeSimmering(this);
		actOwner = mgrOwner.GetOwningActivity();

		// Starting before binding means the service outlives the binding until stopService is
		// called.
		StartSimmerService();
		BindToSimmerService();
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		// Unbinding happens whenever bindService accepted the connection, connected or not.
		UnbindFromSimmerService();
		// With the binding already released, stopping leaves no client holding the service, so
		// Android can destroy it.
		StopSimmerService();

		bridgeSimmering.Bridge_Dispose();
		bridgeSimmering = null;
	}

	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
		QueueSimmerers();
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
		AbortSimmerers();
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt) {
	}




	/**
	 * Null until onServiceConnected delivers the service's binder, and null again after a
	 * disconnect. QueueSimmerers checks it.
	 */
	private SimmeringServices.SimmeringClientBinding bindSimmerService = null;
	/**
	 * Holds bindService's result, so unbinding is attempted only when the bind was accepted.
	 */
	private boolean isBoundToSimmer = false;

	SimmerConnection simmerConnection = new SimmerConnection(this);
	private final Logger log = LoggerFactory.getLogger(getClass());

	private class SimmerConnection implements ServiceConnection {

		private final SimmeringDormancy parentDormancy;

		public SimmerConnection(SimmeringDormancy parentInst) {
			parentDormancy = parentInst;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			parentDormancy.log.trace("Simmer service connecting");
			// The cast works because SimmeringServices returns its own SimmeringClientBinding from
			// onBind in this process.
			parentDormancy.bindSimmerService = (SimmeringServices.SimmeringClientBinding) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			parentDormancy.log.trace("Simmer service disconnecting");
			parentDormancy.bindSimmerService = null;
		}
	}


	private void StartSimmerService() {
		Intent intentSimmer = new Intent(actOwner, SimmeringServices.class);
		ComponentName compSvcOriginator = actOwner.startService(intentSimmer);
		log.trace("SimmeringServices started by: " + compSvcOriginator.flattenToString());
	}


	private void StopSimmerService() {
		AbortSimmerers();

		Intent intentSimmer = new Intent(actOwner, SimmeringServices.class);
		boolean wasFoundAndDidStop = actOwner.stopService(intentSimmer);
		log.trace("SimmeringServices was found and stopped: " + wasFoundAndDidStop);
	}


	private void BindToSimmerService() {
		log.trace("Attempting to bind to SimmeringServices");
		Intent intent = new Intent(actOwner, SimmeringServices.class);
		isBoundToSimmer = actOwner.bindService(intent, simmerConnection, Context.BIND_AUTO_CREATE);
	}


	private void UnbindFromSimmerService() {
		log.trace("Attempting to unbind to SimmeringServices");
		if(isBoundToSimmer) {
			actOwner.unbindService(simmerConnection);
			isBoundToSimmer = false;
		}
	}




	private void QueueSimmerers() {
		// A pause before the connection callback arrives, or after a disconnect, queues nothing
		// and only warns.
		if(bindSimmerService == null) {
			log.warn("Simmer service not bound. Unable to queue Simmer request for execution");
		}
		else {
			SimmerTheGame simmer = new SimmerTheGame(this);
			bindSimmerService.SimmerSvc_QueueSimmerer(simmer);
		}
	}
	private void AbortSimmerers() {
	}



	//--------------------------------------------------------------------------------------------
	//	Misc Delegate Classes
	//--------------------------------------------------------------------------------------------
	private class SimmerTheGame implements I_MSimmerer {

		private final SimmeringDormancy parent;

		public SimmerTheGame(SimmeringDormancy parentInst) {
			parent = parentInst;
		}

		@Override
		public void Simmer_Execute() {
			// Runs on the service's thread, so the bridge may already be gone after shutdown. The
			// local copy is checked once and then used.
			BridgeSimmering bridge = parent.bridgeSimmering;
			if(bridge == null) {
				parent.log.warn("Simmering bridge not found");
				return;
			}

			bridge.SimmerOnTheBackBurnerUntilDoneOrAppResumeEvent();
		}
	}

}
