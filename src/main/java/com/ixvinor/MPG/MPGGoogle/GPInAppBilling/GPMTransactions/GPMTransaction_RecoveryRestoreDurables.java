/*
 * Runs the restore-durables transaction without any real restore work.
 * BeginRestoreDurablePurchases queues a single no-op errand on the given queue.
 * GPMktOp_ErrandIsDone then forwards whatever response code it receives to the storefront's market
 * response receiver as the restore reply. The transaction id and type given to the constructor are
 * handed back unchanged by the I_MMarketTransaction getters.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions;

import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands.GPMErrand_NoOp;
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

public class GPMTransaction_RecoveryRestoreDurables  implements I_MMarketTransaction, I_GPMarketOperation 
{
	private final Logger						log 			= LoggerFactory.getLogger(this.getClass());
    private final MpgGoogleStorefront 	    ownerMpgBillingStorefront;

    final int 								tidTransact;
    final String							strDevPayloadCode;
    final enMarketTransactionType 			typTransact;
    
    
	
	/**
	 * Constructor
	 * @param mpgGoogleBillingServices
	 */
	public GPMTransaction_RecoveryRestoreDurables(MpgGoogleStorefront mpgGoogleBillingServices, final int transactionId, final enMarketTransactionType transactionType, final String strDevPayloadCodeValue)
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
	    // The receiver is looked up from the storefront on each completion rather than kept in a
	    // field.
	    I_MMarketShopper shopper = ownerMpgBillingStorefront.GetMarketResponseReceiver();
		// The errand argument is not examined. Each call sends exactly one restore reply carrying
		// responseCode unchanged, so a success from the no-op errand reaches the shopper as a
		// success.
		shopper.MarketShopper_ResponseRestoreDurablePurchases(this, responseCode);
	}
	






	//==============================================================================================================================
	
	// for this one, just no-op
	public void BeginRestoreDurablePurchases(final MarketErrandQueue queMarketErrands)
    {
    	// Only a no-op errand is queued here. The reply to the shopper is sent from
    	// GPMktOp_ErrandIsDone, not from this method.
    	GPMErrand_NoOp errand = new GPMErrand_NoOp(this, false);
    	queMarketErrands.QueueErrand(errand);
    }


}
