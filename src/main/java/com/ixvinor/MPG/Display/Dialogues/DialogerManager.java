/*
 * Routes activity results to handlers by ID: a dialoger registers under an ID, and DeliverResult
 * looks up the result's request code, so the ID must equal the request code used when the dialog
 * was launched.
 */
package com.ixvinor.MPG.Display.Dialogues;

import android.content.Intent;
import android.util.SparseArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogerManager {


	private final SparseArray<I_Dialoger> listDialogHands = new SparseArray<I_Dialoger>();


	private final Logger log = LoggerFactory.getLogger(getClass());


	/**
	 * Registering again under the same ID replaces the earlier handler.
	 */
	public void AttachDialoger(int forDialogID, I_Dialoger dialoger) {
		log.trace("Attaching dialoger: " + dialoger.getClass().getSimpleName());
		listDialogHands.put(forDialogID, dialoger);
	}


	/**
	 * Removes whatever is stored under the ID; the dialoger argument is only used for the log
	 * line.
	 */
	public void DetachDialoger(int forDialogID, I_Dialoger dialoger) {
		log.trace("Detaching dialoger: " + dialoger.getClass().getSimpleName());
		listDialogHands.delete(forDialogID);
	}


	public void DeliverResult(int requestCode, int resultCode, Intent data) {
		I_Dialoger hand = listDialogHands.get(requestCode);
		if (hand == null) {
			// The code is shown in hex, so 255 logs as "0xFF".
			log.warn("Handler not found for ID: 0x"
					+ Integer.toHexString(requestCode).toUpperCase());
			return;
		}

		hand.Dialoger_ResultDelivery(requestCode, resultCode, data);
	}


}  // end of class
