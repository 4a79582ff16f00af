/*
 * Fetches the device's advertising ID and its limit-ad-tracking flag once, then keeps them for
 * later lookups. Apprentice_Update runs a small state machine. On its first call it moves to WAIT
 * and posts a runner to the UI thread, and the runner starts an AsyncTask. The task's background
 * thread queries AdvertisingIdClient and reports back through StoreAdvertInfo or QueryFailed,
 * which set HAVE or FAIL. The next update logs the outcome and moves to DONE. GetAdvertId and
 * IsAdvertIdLimited read the stored result and fall back to defaults until a success is stored.
 */
package com.ixvinor.MPG.MPGGoogle.GPAdverts;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorkerApprentice;
import com.ixvinor.MPG.MPGGoogle.MpgGooglePresence;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpgGoogAdvertInfo implements I_MWorkerApprentice {

    
    /**
     * States advance INIT, WAIT, then HAVE or FAIL, then DONE. WAIT has no case in the update
     * switch, so updates return false while the query is running.
     */
    private enum enProcState {
        STATE_INIT, STATE_WAIT, STATE_HAVE, STATE_FAIL, STATE_DONE
    }
    /**
     * Written both by Apprentice_Update and by the background task, through StoreAdvertInfo and
     * QueryFailed; volatile, so the worker thread sees the task's results and state.
     */
    private volatile enProcState statProcess = enProcState.STATE_INIT;
    
    class AdvertInfoQueryResults {
        
        final boolean flagAdvertsAreLimited;
        final String strAdvertiserId;
        
        public AdvertInfoQueryResults(String advertId, boolean advertsAreLimited) {
            flagAdvertsAreLimited = advertsAreLimited;
            strAdvertiserId = advertId;
        }
        
    }
    /**
     * Set only by a successful query. It stays null after a failure, and the getters treat null as
     * no ID with tracking limited.
     */
    private volatile AdvertInfoQueryResults infoAdvertResults = null;
    
    private final Activity actOwner;
    private final MpgGooglePresence parentPresence;
    private final Logger log = LoggerFactory.getLogger(getClass());

    
    public MpgGoogAdvertInfo(Activity activity, MpgGooglePresence parent) {
        actOwner = activity;
        parentPresence = parent;
    }
    


    // --- ---- -------- -------------------------------- Async Retrieval Task
    class RetrieveGoogAdvertIdTask extends AsyncTask<Void, Void, Void> {
        
        final Activity act;
        final MpgGoogAdvertInfo parent;
        
        RetrieveGoogAdvertIdTask(Activity activity, MpgGoogAdvertInfo parentInst) {
            this.act = activity;
            this.parent = parentInst;
        }

                
        @Override
        protected Void doInBackground(Void... params) {
            
            AdvertInfoQueryResults results;
            
            AdvertisingIdClient.Info adInfo;
            try {
                Context context = act.getApplicationContext();
                // This call blocks, and the library throws IllegalStateException if it runs on the
                // main thread, so it sits in doInBackground.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (IOException | GooglePlayServicesNotAvailableException | IllegalStateException | GooglePlayServicesRepairableException e) {
                // Each of these errors ends the query in FAIL with no retry.
                parent.QueryFailed();
                return null;
            }
            String resultAdvertId = adInfo.getId();
            boolean resultAdvertIsLimited = adInfo.isLimitAdTrackingEnabled();


            results = new AdvertInfoQueryResults(resultAdvertId, resultAdvertIsLimited);
            parent.StoreAdvertInfo(results);
            return null;
        }
    }
    class RetrieveGoogAdvertIdRunner implements Runnable {
        
        final Activity act;
        final MpgGoogAdvertInfo parent;
        
        RetrieveGoogAdvertIdRunner(Activity activity, MpgGoogAdvertInfo parentInst) {
            this.act = activity;
            this.parent = parentInst;
        }
        
        @Override
        public void run() {
            RetrieveGoogAdvertIdTask task = new RetrieveGoogAdvertIdTask(act, parent);
            // AsyncTask expects to be created and executed on the UI thread, so Apprentice_Update
            // posts this runner instead of starting the task itself.
            task.execute();
        }
    }

    
    /**
     * Apprentice Update routine
     * @param elapTick
     * @return 
     */
    @Override
    public boolean Apprentice_Update(float elapTick) {

        switch (statProcess) {
            case STATE_INIT:
                // State changes before the runner is posted, so the next update cannot start a
                // second query. The task's callbacks also expect WAIT.
                statProcess = enProcState.STATE_WAIT;
                
                RetrieveGoogAdvertIdRunner runner = new RetrieveGoogAdvertIdRunner(actOwner, this);
                actOwner.runOnUiThread(runner);
                break;


            case STATE_HAVE:
                log.warn("Advert ID query success. Ready to service inquiries.");
                // Moving straight to DONE makes the outcome get logged exactly once.
                statProcess = enProcState.STATE_DONE;
                break;

            case STATE_FAIL:
                log.warn("Advert ID query failed - aborting");
                statProcess = enProcState.STATE_DONE;
                break;

                
            case STATE_DONE:
                // Once DONE, every later update returns true. Every other state reaches the false
                // at the end.
                return true;
                
        }

        return false;
    }

    
    // --- ---- -------- -------------------------------- Crap
    /**
     * Retrieve te advertising ID
     * Should only be called when queries done
     * @return 
     */
    public String GetAdvertId() {
        return infoAdvertResults == null ? null : infoAdvertResults.strAdvertiserId;
    }

    /**
     * Indicate whether or not ads are limited
     * 
     * @return 
     */
    public boolean IsAdvertIdLimited() {
        // Returns true when nothing is stored, either before the query finishes or after it
        // failed.
        return infoAdvertResults == null ? true : infoAdvertResults.flagAdvertsAreLimited;
    }
    
    
    
    // --- ---- -------- -------------------------------- Result Processing
    /**
     * Called from threaded task upon success
     * @param results 
     */
    private void StoreAdvertInfo(AdvertInfoQueryResults results) {
        if (infoAdvertResults != null) {
            log.warn("Double dip storing results");
        }
        // These checks only warn. The results are still stored, and a later call overwrites an
        // earlier one.
        if (statProcess != enProcState.STATE_WAIT) {
            log.warn("Was not waiting for results.");
        }
        
        infoAdvertResults = results;
        statProcess = enProcState.STATE_HAVE;
    }
    
    
    /**
     * Called from threaded task upon error
     */
    public void QueryFailed() {
        if (statProcess != enProcState.STATE_WAIT) {
            log.warn("Was not waiting for results.");
        }
        
        // Set to FAIL whatever the prior state was. Stored results, if any, are left in place.
        statProcess = enProcState.STATE_FAIL;
    }


    
}
