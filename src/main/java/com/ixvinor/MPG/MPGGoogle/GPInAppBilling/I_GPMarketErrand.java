package com.ixvinor.MPG.MPGGoogle.GPInAppBilling;

import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;

/**
 * I will run a mission
 * 
 * 
 */
public interface I_GPMarketErrand {
    
    /**
     * Activate an event
     */
    void Errand_Activate();
    
    /**
     * Advance the process.
     * 
     * @param elapSec
     * @return 
     */
    boolean Errand_Update(float elapSec);

    /**
     * Test for success
     * Only valid to call this result once Update has returned true
     * @return 
     */
    enMarketResponseCode Errand_GetResponseCode();
    
    /**
     * Tell the errand that it's expertise is no longer needed
     * It may be discarded.
     */
    void Errand_Dismissed();
    


}
