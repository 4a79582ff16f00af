/*
 * Links a SharePopup to native code through JNI in both directions. The constructor stores the
 * popup and then registers with the native side. Native code calls back to show an image or a text
 * share popup, and Bridge_ShareDone tells native code the popup has closed. Bridge_Dispose
 * unregisters through jniBridgeDone.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Share;

import com.ixvinor.MPG.SharedFrame.Net.Share.SharePopup;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

public class BridgeShare implements I_BridgeDisposal {

	@SuppressWarnings("unused")
	private final SharePopup ownerSharePopup;

	public BridgeShare(SharePopup inSharePopup) {
		// The popup is stored before jniBridgeInit, so any native callback made after registration
		// finds it already set.
		ownerSharePopup = inSharePopup;
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose() {
		jniBridgeDone();
	}

	/**
	 * <p>Notifies the native client that the share popup is closed.</p>
	 */
	public void Bridge_ShareDone() {
		jniShareDone();
	}

	//==================================
	//==================================
	//	JNI -> JAVA CALLBACKS

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniDisplayImageSharePopup(String imageFilePath, String baseText, String subject) {
		ownerSharePopup.DisplayImageSharePopup(imageFilePath, baseText, subject);
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniDisplayTextSharePopup(String baseText, String subject) {
		ownerSharePopup.DisplayTextSharePopup(baseText, subject);
	}

	//==================================
	//==================================
	//	JAVA -> JNI CALL INTERFACE

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	private final native void jniShareDone();



}
