package com.ixvinor.MPG.MPGGoogle.GPInAppBilling;

import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;

/**
 * I am accessed from an ongoing operation
 * 
 * 
 */
public interface I_GPMarketOperation {

    /**
     * I represent the primary marketplace connection & commerce interface
     * @return 
     */
    MpgGoogleStorefront GPMktOp_GetGpmStorefront();
    
    /**
     * Separate process disposition callback
     * Notify the operation that a subordinate operation is done
     * Call this from errand Update
     * 
     * @param errand    Caller
     * @param responseCode  Ongoing state disposition
     */
    void GPMktOp_ErrandIsDone(I_GPMarketErrand errand, enMarketResponseCode responseCode);
    
    
}
