package com.ixvinor.MPG.SharedLib.Bridge.Net.Analyticals;

public class BridgeMpgKabamalytics {

	//hooks for native glue code

	public interface I_BridgeHooksKabamalytics {
		void sendEvent(String eventID);
	}

	private I_BridgeHooksKabamalytics hooks;

	//////////////////////////////////////////////
	// java hooks for native code

	private void jniKabamalyticsSendEvent(final String eventID) {	
		hooks.sendEvent(eventID);
	}

	//////////////////////////////////////////////
	// bridgeInit / bridgeDone

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	private final native void jniNotifyOnPlayerCertificateExpired();
}
