package com.ixvinor.MPG.SharedFrame.Net.Analyticals.Flurry;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Net.Analyticals.BridgeMpgFlurry;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes the game's Flurry events from native (BridgeMpgFlurry). They arrive on native's thread and
 * are queued; Worker_Update handles them on the worker thread. No Flurry SDK is part of this build,
 * so handling means logging each event with its JSON parameter list parsed.
 */
public class AnalyticsFlurry implements I_MWorker<ModuleManager> {

	public static final int MOD_TAG = HashUtils.GenHash(AnalyticsFlurry.class.getName());

	private BridgeMpgFlurry bridgeFlurry;
	private final ConcurrentLinkedQueue<FlurryEvent> queEvents = new ConcurrentLinkedQueue<FlurryEvent>();
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		bridgeFlurry = new BridgeMpgFlurry(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		bridgeFlurry.Bridge_Dispose();
		bridgeFlurry = null;
	}

	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt) {
		FlurryEvent event;
		while ((event = queEvents.poll()) != null) {
			log.info("Flurry " + event.strKind + ": " + event.strName + event.strDetail
					+ " " + ParseParamList(event.strJsonParamList));
		}
	}

	// **** Events, called from native through the bridge ------------------------

	public void SetUserId(final String userID) {
		queEvents.add(new FlurryEvent("SetUserId", userID, "", null));
	}

	public void SendLogEventWithParms(final String eventName, final boolean isTimed, final String strJsonParamList) {
		queEvents.add(new FlurryEvent("LogEvent", eventName, isTimed ? " (timed)" : "", strJsonParamList));
	}

	public void SendLogEvent(final String eventName, final boolean isTimed) {
		SendLogEventWithParms(eventName, isTimed, null);
	}

	public void SendEndTimedEventWithParms(final String eventName, final String strJsonParamList) {
		queEvents.add(new FlurryEvent("EndTimedEvent", eventName, "", strJsonParamList));
	}

	public void SendEndTimedEvent(final String eventName) {
		SendEndTimedEventWithParms(eventName, null);
	}

	public void SendTrackUserPurchaseWithParms(final String eventName, final String gameProdId,
			final float amtPaid, final String currencyCode, final String strJsonParamList) {
		queEvents.add(new FlurryEvent("Purchase", eventName,
				" " + gameProdId + " " + amtPaid + " " + currencyCode, strJsonParamList));
	}

	public void SendTrackUserPurchase(final String eventName, final String gameProdId,
			final float amtPaid, final String currencyCode) {
		SendTrackUserPurchaseWithParms(eventName, gameProdId, amtPaid, currencyCode, null);
	}

	/**
	 * The parameter list is a JSON object of name/value pairs; values are taken as strings. An absent
	 * list gives an empty map, a malformed one is logged and gives an empty map.
	 */
	private Map<String, String> ParseParamList(final String strJsonParamList) {
		final Map<String, String> mapParams = new HashMap<String, String>();
		if (strJsonParamList != null) {
			try {
				final JSONObject json = new JSONObject(strJsonParamList);
				final Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					final String key = keys.next();
					mapParams.put(key, json.getString(key));
				}
			} catch (JSONException e) {
				log.warn("Malformed Flurry parameter list: " + strJsonParamList);
			}
		}
		return mapParams;
	}

	private static final class FlurryEvent {
		final String strKind;
		final String strName;
		final String strDetail;
		final String strJsonParamList;

		FlurryEvent(final String kind, final String name, final String detail, final String jsonParamList) {
			strKind = kind;
			strName = name;
			strDetail = detail;
			strJsonParamList = jsonParamList;
		}
	}
}
