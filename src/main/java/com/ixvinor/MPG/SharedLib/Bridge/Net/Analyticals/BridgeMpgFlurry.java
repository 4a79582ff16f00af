/*
 * Relays analytics calls from native code to an AnalyticsFlurry instance: each private jni* method
 * is invoked from native code and forwards its arguments unchanged to the matching method of
 * parentFlurry. The owner is stored in the constructor before jniBridgeInit attaches the native
 * side, and Bridge_Dispose releases it through jniBridgeDone.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Analyticals;

import com.ixvinor.MPG.SharedFrame.Net.Analyticals.Flurry.AnalyticsFlurry;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

public class BridgeMpgFlurry implements I_BridgeDisposal {

	@Override
	public void Bridge_Dispose() {
		this.jniBridgeDone();
	}

	public BridgeMpgFlurry(final AnalyticsFlurry flurry) {
		this.parentFlurry = flurry;
		// Runs last so parentFlurry is already set when native code first holds this object.
		this.jniBridgeInit();
	}

	private final AnalyticsFlurry parentFlurry;
	// ----------------------------------------------------
	// Native methods:

	// Bridge management:
	private final native void jniBridgeInit();

	private final native void jniBridgeDone();

	/*
	 * Called from native code through JNI; each call is directed to the
	 * Flurry instance.
	 */
	private void jniFlurrySetUserId(final String userID) {
		this.parentFlurry.SetUserId(userID);
	}

	/**
	 * strJsonParamList is passed on as a raw string; it is not parsed or checked here, so any text
	 * native code sends reaches the owner unchanged.
	 */
	private void jniFlurrySendLogEventWithParms(final String eventName,
			final boolean isTimed,
			final String strJsonParamList) {
		this.parentFlurry
				.SendLogEventWithParms(eventName, isTimed, strJsonParamList);
	}

	private void jniFlurrySendLogEvent(final String eventName,
			final boolean isTimed) {
		this.parentFlurry.SendLogEvent(eventName, isTimed);
	}

	private void jniFlurrySendEndTimedEvent(final String eventName) {
		this.parentFlurry.SendEndTimedEvent(eventName);
	}

	private void jniFlurrySendEndTimedEventWithParms(final String eventName,
			final String strJsonParamList) {
		this.parentFlurry.SendEndTimedEventWithParms(eventName,
				strJsonParamList);
	}

	/**
	 * amtPaid arrives as a float, so an amount such as 0.1 is held only approximately before the
	 * owner receives it.
	 */
	private void jniFlurrySendTrackUserPurchaseWithParms(
			final String eventName, final String gameProdId,
			final float amtPaid, final String currencyCode,
			final String strJsonParamList) {
		this.parentFlurry.SendTrackUserPurchaseWithParms(eventName, gameProdId,
				amtPaid, currencyCode, strJsonParamList);
	}

	private void jniFlurrySendTrackUserPurchase(final String eventName,
			final String gameProdId,
			final float amtPaid,
			final String currencyCode) {
		this.parentFlurry.SendTrackUserPurchase(eventName, gameProdId, amtPaid,
				currencyCode);
	}
}
