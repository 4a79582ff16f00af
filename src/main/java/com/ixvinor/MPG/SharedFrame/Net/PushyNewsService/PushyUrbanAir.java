/*
 * Only one instance is ever handed out: GetPushyManager creates it on first call, and the
 * constructor is private. Its bridge exists only between Worker_Startup and Worker_Shutdown.
 * RegisterApid and DeliverPushMessage pass their strings straight through that bridge, so they
 * work only while the worker is started. The worker does nothing on ticks, pause or resume.
 */
package com.ixvinor.MPG.SharedFrame.Net.PushyNewsService;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Net.PushNewsServices.BridgePushyUrbanNews;
import com.ixvinor.MPG.Utilities.HashUtils;

/**
 * The one push-news worker (registered on the C4 Google SKU only). It hands the push registration
 * id and pushed messages on to native through BridgePushyUrbanNews, between Worker_Startup and
 * Worker_Shutdown.
 */
public class PushyUrbanAir implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(PushyUrbanAir.class.getName());

	private static PushyUrbanAir pushyManager = null;

	private BridgePushyUrbanNews bridgePushyNews;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PushyUrbanAir GetPushyManager() {
		if (pushyManager == null) {
			pushyManager = new PushyUrbanAir();
		}
		return pushyManager;
	}

	private PushyUrbanAir() {
	}

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		bridgePushyNews = new BridgePushyUrbanNews(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		bridgePushyNews.Bridge_Dispose();
		// Once this is null, RegisterApid and DeliverPushMessage have no bridge to call until
		// Worker_Startup runs again.
		bridgePushyNews = null;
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

	/**
	 * The ID goes to native as given, with no check or storage here.
	 */
	public void RegisterApid(final String strApid) {
		bridgePushyNews.RegisterAPIDWithGame(strApid);
	}

	public void DeliverPushMessage(final String strPushedMessage) {
		bridgePushyNews.PushMessageToGame(strPushedMessage);
	}
}
