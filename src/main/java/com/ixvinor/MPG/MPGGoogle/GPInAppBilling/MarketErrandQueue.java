package com.ixvinor.MPG.MPGGoogle.GPInAppBilling;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A per-transaction queue for dispatching requests to google play store
 * 
 * Part of the sharding of multi-step Google market comms into sub-tasks
 * Each sub-task is logically a multi-step event which a parent transaction
 * needs to achieve an objective.
 * 
 * Each logical transaction must have a queue of its sub-operations into the market.
 * 
 * A transaction submits sub-requests to the market service.
 * 
 * Think of this like calling someone on the phone and putting them on hold
 * while you do something else like check your calendar.
 * 
 */
public class MarketErrandQueue {
    
    /**
     * Errands run one at a time in the order they were queued. The pending list is locked on
     * itself so that QueueErrand can add entries while Update runs.
     */
    private final ArrayList<I_GPMarketErrand> errandPending = new ArrayList<>();
    /**
     * The single errand being advanced. Only Update reads or changes it.
     */
    private I_GPMarketErrand errandActive = null;
    private final Logger log = LoggerFactory.getLogger(getClass());

    // back-ref to manager
    private final MpgGoogleStorefront ownerMpgBilling;
    
    /**
     * Construct
     */
    public MarketErrandQueue(MpgGoogleStorefront mpgGoogleBillingServices) {
        ownerMpgBilling = mpgGoogleBillingServices;
    }
    
    /**
     * Queue up an operation
     * @param errand 
     */
    public void QueueErrand(I_GPMarketErrand errand) {
        synchronized (errandPending) {
            errandPending.add(errand);
        }
    }
    
    /**
     * Update routine
     * @param elapSec 
     */
    public void Update(float elapSec) {
        
        boolean isDone;
        // Each Update either advances the active errand or activates the next one, never both. A
        // newly activated errand gets its first Errand_Update on the following call.
        if (errandActive != null) {
            isDone = errandActive.Errand_Update(elapSec);
            if (isDone) {
                log.trace("Dismissing Errand: " + errandActive.getClass().getSimpleName());
                errandActive.Errand_Dismissed();
                // Clearing the slot lets the next pending errand start on the next Update.
                errandActive = null;
            }
            
        } else if (errandPending.size() >= 1) {
            synchronized (errandPending) {
                // Taking index 0 keeps first-in, first-out order.
                errandActive = errandPending.remove(0);
                log.trace("Activating Errand: " + errandActive.getClass().getSimpleName());
                errandActive.Errand_Activate();
            }
        }
        
    }
    
}
