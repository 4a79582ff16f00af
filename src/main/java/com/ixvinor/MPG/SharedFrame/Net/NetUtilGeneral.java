package com.ixvinor.MPG.SharedFrame.Net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Net.BridgeNetGeneral;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network helpers for native (through BridgeNetGeneral) and for the startup checks: connection
 * state, opening a URL, composing an e-mail. Usable from Worker_Startup on.
 */
public class NetUtilGeneral implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(NetUtilGeneral.class.getName());

	private Activity actOwner;
	private ConnectivityManager mgrConnectivity;
	private BridgeNetGeneral bridgeNetGeneral;
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		actOwner = mgrOwner.GetOwningActivity();
		mgrConnectivity = (ConnectivityManager) actOwner.getSystemService(Context.CONNECTIVITY_SERVICE);
		bridgeNetGeneral = new BridgeNetGeneral(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		bridgeNetGeneral.Bridge_Dispose();
		bridgeNetGeneral = null;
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
	 * 0 (NETCON_BITFLAG_NoConnection) when no network is connected. Otherwise MobileData for a mobile
	 * network, plus Roaming when roaming, and Wifi for any other (local) connection.
	 */
	public int GetNetConnectStatus() {
		final NetworkInfo info = mgrConnectivity.getActiveNetworkInfo();
		int status = BridgeNetGeneral.NETCON_BITFLAG_NoConnection;
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				status = BridgeNetGeneral.NETCON_BITFLAG_MobileData;
				if (info.isRoaming()) {
					status |= BridgeNetGeneral.NETCON_BITFLAG_Roaming;
				}
			} else {
				status = BridgeNetGeneral.NETCON_BITFLAG_Wifi;
			}
		}
		log.trace("Network connection status: " + status);
		return status;
	}

	public void SpawnOpenUrl(final String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		StartOnUiThread(intent);
	}

	public void SpawnComposeEmail(final String[] strzRecipients, final String strSubject, final String strBody) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, strzRecipients);
		intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		intent.putExtra(Intent.EXTRA_TEXT, strBody);
		StartOnUiThread(intent);
	}

	// Native calls arrive on its own thread; the activity is started from the UI thread.
	private void StartOnUiThread(final Intent intent) {
		actOwner.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				actOwner.startActivity(intent);
			}
		});
	}
}
