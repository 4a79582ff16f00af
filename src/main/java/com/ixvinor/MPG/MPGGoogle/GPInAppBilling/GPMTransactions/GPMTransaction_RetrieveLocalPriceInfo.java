/*
 * Refreshes localized price data for products and reports the resulting products JSON to the
 * storefront's market response receiver. BeginRetrieveLocalPriceInfo queues one retrieve errand.
 * GPMktOp_ErrandIsDone then reads the JSON from the storefront's products database rather than
 * from the errand. On success it sends the updated products JSON; on any other code it sends the
 * original JSON with an error code. Either way the shopper gets product JSON and one condensed
 * result per completion.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions;

import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands.GPMErrand_RetrieveLocalPriceInfo;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisProductJsonParser;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketOperation;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MarketErrandQueue;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketShopper;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketTransaction;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;
import com.ixvinor.MPG.Services.Marketplaces.enMarketTransactionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPMTransaction_RetrieveLocalPriceInfo implements I_MMarketTransaction, I_GPMarketOperation 
{
	private final Logger						log 			= LoggerFactory.getLogger(this.getClass());
    private final MpgGoogleStorefront 	    ownerMpgBillingStorefront;

    final int 								tidTransact;
    final String							strDevPayloadCode;
    final enMarketTransactionType 			typTransact;
    
    /**
     * Stays null until BeginRetrieveLocalPriceInfo runs. Nothing else in this class reads it;
     * completion handling uses the errand passed to GPMktOp_ErrandIsDone.
     */
    GPMErrand_RetrieveLocalPriceInfo errandRetrieve = null;
    
    //==============================================================================================================================
	/**
	 * Constructor
	 * @param mpgGoogleBillingServices
	 */
	public GPMTransaction_RetrieveLocalPriceInfo(MpgGoogleStorefront mpgGoogleBillingServices, final int transactionId, final enMarketTransactionType transactionType, final String strDevPayloadCodeValue)
	{
		this.ownerMpgBillingStorefront 	= mpgGoogleBillingServices;
		
		this.tidTransact				= transactionId;
		this.strDevPayloadCode			= strDevPayloadCodeValue;
		this.typTransact				= transactionType;
	}

	
	@Override
	public int Transact_GetTransactionId() {
		return tidTransact;
	}
	
	@Override
	public enMarketTransactionType Transact_GetTransactionType() {
		return typTransact;
	}
	
	

	
	
	//==============================================================================================================================
	//============================================================
	@Override
	public MpgGoogleStorefront GPMktOp_GetGpmStorefront() 
	{
		return ownerMpgBillingStorefront;
	}
	
	@Override
	public void GPMktOp_ErrandIsDone(I_GPMarketErrand errand, enMarketResponseCode responseCode) 
	{
	    I_MMarketShopper whoCares = ownerMpgBillingStorefront.GetMarketResponseReceiver();
	    // Both the updated and the original product JSON come from this shared database object,
	    // not from the finished errand.
	    GPMJarvisProductJsonParser jdbProdData = ownerMpgBillingStorefront.GetJarvisProductsDatabase();

	    enMarketResponseCode rcFinalCondensed;
	    String strUpdatedJson;
	    
	    // Any code other than MKTRESPONSE_Success, not only an explicit error, is condensed to
	    // MKTRESPONSE_Error below.
	    if(responseCode != enMarketResponseCode.MKTRESPONSE_Success)
	    {
	    	// Just log it and use original json
	    	log.warn("Error: Inventory Update (using original)");
	    	
	    	rcFinalCondensed = enMarketResponseCode.MKTRESPONSE_Error;
	    	// Falls back to the original product JSON, so strUpdatedJson is set on both branches
	    	// and the shopper still receives product data after a failed retrieve.
	    	strUpdatedJson = jdbProdData.GetOriginalProductsJson();
	    }
	    else
	    {
	    	// Return results from the retrieve along with success result
	    	log.trace("Success: Inventory Update");

	    	rcFinalCondensed = enMarketResponseCode.MKTRESPONSE_Success;
	    	strUpdatedJson = jdbProdData.GetUpdatedProductsJson();
	    }
	    
	    // Sends one response per completion, with the condensed code and whichever JSON the branch
	    // above chose.
	    whoCares.MarketShopper_ResponseRetrieveUpdatedPriceInfo(this, rcFinalCondensed, strUpdatedJson);
	}
	






	//==============================================================================================================================
	
	
    public void BeginRetrieveLocalPriceInfo(final MarketErrandQueue queMarketErrands)
    {
        // Calling this again replaces the stored errand reference and queues a second retrieve;
        // each completion then sends its own response.
        errandRetrieve = new GPMErrand_RetrieveLocalPriceInfo(this);
    	queMarketErrands.QueueErrand(errandRetrieve);
    }

}
