/*
 * Lets native code obtain fresh GUID strings from Java's UUID generator through a JNI callback.
 * The bridge registers on construction and unregisters in Bridge_Dispose.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Utils;

import com.ixvinor.MPG.SharedFrame.Core.Mods.Utils.NativeUtils;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeGuid implements I_BridgeDisposal {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@SuppressWarnings("unused")
	private final NativeUtils owner;

	public BridgeGuid(NativeUtils inParent) {
		owner = inParent;
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose() {
		jniBridgeDone();
	}

	//==================================
	//==================================
	//	JNI -> JAVA CALLBACKS

	@SuppressWarnings("unused")	//	Accessed through JNI
	private String jniGenerateGuid() {
		// randomUUID gives a random version 4 UUID. toString renders it as 36 characters of
		// lowercase hex in 8-4-4-4-12 groups joined by hyphens, which is logged at trace level and
		// then returned.
		UUID uuid = UUID.randomUUID();
		String strUuid = uuid.toString();
		log.trace("Generated UUID: " + strUuid);
		return strUuid;
	}

	//==================================
	//==================================
	//	JAVA -> JNI CALL INTERFACE

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();

}
