/*
 * Receives analytics message strings from native through a bridge that is created at worker
 * startup and disposed at shutdown. Each message is appended to a thread-safe queue and logged
 * with the queue's length. The pause, resume and update hooks do nothing.
 */
package com.ixvinor.MPG.SharedFrame.Net.Analyticals;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Net.Analyticals.BridgeMpgAnalyticals;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes the game's analytics messages from native (BridgeMpgAnalyticals). No analytics endpoint is
 * configured, so messages are logged and kept queued, unsent.
 */
public class MPGAnalyticals implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(MPGAnalyticals.class.getName());

	private BridgeMpgAnalyticals bridgeAnalyticals;
	// Filled from native's thread.
	private final ConcurrentLinkedQueue<String> queMessagesToSend = new ConcurrentLinkedQueue<String>();
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		// The bridge is handed this worker so native can reach DepositMessageToSend; the field is
		// cleared again at shutdown after disposal.
		bridgeAnalyticals = new BridgeMpgAnalyticals(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		bridgeAnalyticals.Bridge_Dispose();
		bridgeAnalyticals = null;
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

	public void DepositMessageToSend(final String strMessage) {
		queMessagesToSend.add(strMessage);
		// The count includes the message just added, and nothing shown here removes entries, so
		// the first call logs 1, the second 2, and so on; size() on this queue walks every
		// element.
		log.info("Analytics message queued (" + queMessagesToSend.size() + " unsent): " + strMessage);
	}
}
