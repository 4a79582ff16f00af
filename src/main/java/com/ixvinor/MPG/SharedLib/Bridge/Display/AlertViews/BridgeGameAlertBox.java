package com.ixvinor.MPG.SharedLib.Bridge.Display.AlertViews;

import com.ixvinor.MPG.SharedFrame.Display.AlertViewDialog.GameAlertDialogInfo;
import com.ixvinor.MPG.SharedFrame.Display.AlertViewDialog.MpgGameAlertView;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * <p>
 * Scope: SharedLib.Bridge
 * <p>
 * This class will prompt the user in the style of a MessageBox hosted by the platform host of this App. It will show
 * text content of the following parts: 1. Title Line; 2. Body Text; 3. Happy Response; 4. Sad Response. The Happy and
 * Sad response-button-texts are optional. This class will act as the
 * Bridge to the C++ layer.
 * <p>
 */
public class BridgeGameAlertBox implements I_BridgeDisposal {

	public static enum enResponse {
		RESPONSE_Unknown,
		RESPONSE_Happy,
		RESPONSE_Sad,
		RESPONSE_Confused,
		RESPONSE_IgnoredOrAborted
	}

	/**
	 * These codes are the values native code receives through jniDeliverAlertBoxResponse. Changing
	 * a value changes what native code sees, so both sides must agree.
	 */
	private final static int ALERTRESPONSE_Unknown = 100;
	private final static int ALERTRESPONSE_Happy = 102;
	private final static int ALERTRESPONSE_Sad = 103;
	private final static int ALERTRESPONSE_Confused = 104;
	private final static int ALERTRESPONSE_IgnoredOrAborted = 111;

	// ==== Instance Attributes =================================================================================
	private int cntTransactionId = 0x1000;
	private final Logger log = LoggerFactory.getLogger(getClass());

	// ============ EXTERNAL INTERFACING ACCESSORS =============================================================
	private final MpgGameAlertView ownerMsgBoxer;

	// ==== Base Class Overrides ================================================================================
	public BridgeGameAlertBox(MpgGameAlertView parent) {
		ownerMsgBoxer = parent;
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose() {
		jniBridgeDone();
	}

	// ==== Instance Methods ==================================================================================
	private int TransformEnumtoInt(enResponse response) {
		// A null response throws NullPointerException at the switch. RESPONSE_Unknown, and any
		// constant not listed, maps to ALERTRESPONSE_Unknown with a warning.
		int codeResponse = 0;
		switch (response) {
			case RESPONSE_Happy:
				codeResponse = ALERTRESPONSE_Happy;
				break;
			case RESPONSE_Sad:
				codeResponse = ALERTRESPONSE_Sad;
				break;
			case RESPONSE_Confused:
				codeResponse = ALERTRESPONSE_Confused;
				break;
			case RESPONSE_IgnoredOrAborted:
				codeResponse = ALERTRESPONSE_IgnoredOrAborted;
				break;
			case RESPONSE_Unknown:
			default:
				log.warn("Unrecognized code: " + response);
				codeResponse = ALERTRESPONSE_Unknown;
		}
		return codeResponse;
	}

	public void DeliverUserAlertResponse(enResponse response, GameAlertDialogInfo infoOriginal) {
		int codeResponse = TransformEnumtoInt(response);
		// The transaction id is taken from the dialog info, so native code can match this response
		// to the value jniShowAlertBox returned.
		jniDeliverAlertBoxResponse(infoOriginal.idGameLibTransact, codeResponse);
	}

	// ============ JNI SPI CALL BLOCK =========================================================================
	private int jniShowAlertBox(String titleText, String bodyText, String happyButtonText, String sadButtonText) {
		// The counter is incremented before use, so the first dialog gets 0x1001 (4097). Each call
		// gets a new id.
		cntTransactionId++;
		if (happyButtonText == null && sadButtonText == null) {
			// Having no buttons only logs a warning. The dialog is still built and shown.
			log.warn("Configuring a message box with no buttons.");
		}

		GameAlertDialogInfo infoDialog = new GameAlertDialogInfo(cntTransactionId,
				titleText,
				bodyText,
				happyButtonText,
				sadButtonText);
		ownerMsgBoxer.ShowGameAlertDialog(infoDialog);

		// This is the same id stored in infoDialog, which DeliverUserAlertResponse later sends
		// back.
		return cntTransactionId;
	}

	// ============ JNI NATIVE DECLARATION BLOCK ===============================================================
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	private final native void jniDeliverAlertBoxResponse(int transactionId, int codeResponse);
}// end
