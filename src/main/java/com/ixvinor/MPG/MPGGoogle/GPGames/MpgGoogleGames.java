package com.ixvinor.MPG.MPGGoogle.GPGames;

import android.app.Activity;
import android.content.Intent;

import com.ixvinor.MPG.AppLayer.Api.I_MActivity;
import com.ixvinor.MPG.Display.Dialogues.I_Dialoger;

/**
 * Service interface to Google's game services API
 * 
 * 
 */
public class MpgGoogleGames implements I_Dialoger {


    // --- ---- -------- -------------------------------- ctor
    public MpgGoogleGames() {
    }


    // --- ---- -------- -------------------------------- Setup
    /**
     * Prepare to use game helper
     * @param mact 
     */
    public void SetupGameHelper(I_MActivity<? extends Activity> mact) {
        
        // Only the dialog manager lookup is made here. Nothing is kept on this instance, so
        // calling it again leaves no lasting state in this class.
        mact.MAct_GetDialogerManager();
    }
    
    
    // --- ---- -------- -------------------------------- Dialoger Interface
    /**
     * Message from dialog manager
     * @param requestCodeDialogId
     * @param resultCodeFromDialog
     * @param dataResultsFromDialog 
     */
    @Override
    public void Dialoger_ResultDelivery(int requestCodeDialogId, int resultCodeFromDialog, Intent dataResultsFromDialog) {
        
    }


    
}
