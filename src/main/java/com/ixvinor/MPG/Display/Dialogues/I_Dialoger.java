/*
 * Callback that receives an activity result routed by its dialog ID.
 */
package com.ixvinor.MPG.Display.Dialogues;

import android.content.Intent;

public interface I_Dialoger {

	public void Dialoger_ResultDelivery(int dialogID, int actCode, Intent intData);

}
