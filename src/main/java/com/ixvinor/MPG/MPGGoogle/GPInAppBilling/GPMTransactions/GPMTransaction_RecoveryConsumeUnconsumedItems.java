package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions;

import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands.GPMErrand_ConsumeItem;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands.GPMErrand_NoOp;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands.GPMErrand_RecoveryRetrieveUserOwnedPurchases;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisProductJsonParser;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisPurchaseReceipt;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMMarketPurchaseDetail;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMMarketPurchaseInventory;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketOperation;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MarketErrandQueue;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketShopper;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketTransaction;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;
import com.ixvinor.MPG.Services.Marketplaces.enMarketTransactionType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recovery runs in two phases that the shopper drives. First, owned purchases are retrieved and
 * any unconsumed non-durables are reported as JSON. Later, BeginConsumptionOfUnconsumedConsumables
 * consumes that batch. Each phase ends with exactly one shopper response.
 */
public class GPMTransaction_RecoveryConsumeUnconsumedItems  implements I_MMarketTransaction, I_GPMarketOperation 
{
	private enum RecoveryState
	{
		RECOVER_Init,
		RECOVER_RetrievingOwnedPurchases,		// I_GPMarketErrand: GPMErrand_RecoveryRetrieveUserOwnedPurchases
		RECOVER_InformingJarvisIApManager,				// waiting for Jarvis to notify us it wants us to process the inventory data
		RECOVER_ConsumingPurchases,				// I_GPMarketErrand: GPMErrand_ConsumeItem
		RECOVER_ConsumingPurchasesError_NoOp,	// I_GPMarketErrand: no-op (nothing was found to consume)
		RECOVER_Done_WaitingForJarvisIApManagerToDiscardTransaction,	// our part is done - waiting for Jarvis to discard the transaction
	}
	
	// Node holding the array of receipt json strings for unconsumed consumables
	private static final String  NODE_UnconsumedPurchases				= "UnconsumedPurchases_jsa"; 	
	
	/**
	 * GPMktOp_ErrandIsDone casts the finished errand by this state, so the state must be set to
	 * match an errand before that errand is queued.
	 */
	RecoveryState stateRecovery = RecoveryState.RECOVER_Init;
	
	
	// Result from retrieve
	GPMMarketPurchaseInventory	invOwnedPurchases = null;
	/**
	 * Holds the same content as the JSON string handed to the shopper in phase one.
	 */
	JSONObject					jsoUnconsumedConsumables = null;
	
	// Consume errands still outstanding, and the number of them that failed
	private ArrayList<GPMErrand_ConsumeItem> 	listWaitingOnTheseConsumeErrands = null;
	/**
	 * This only counts failed consumes and never stops the batch. It is never reset, so each
	 * instance should run one batch.
	 */
	private int									cntConsumptionErrors = 0;
	
	private final Logger						log 			= LoggerFactory.getLogger(this.getClass());
    private final MpgGoogleStorefront 	    ownerMpgBillingStorefront;

    final int 								tidTransact;
    final String							strDevPayloadCode;
    final enMarketTransactionType 			typTransact;
    
    
	
	/**
	 * Constructor
	 * @param mpgGoogleBillingServices
	 */
	public GPMTransaction_RecoveryConsumeUnconsumedItems(MpgGoogleStorefront mpgGoogleBillingServices, final int transactionId, final enMarketTransactionType transactionType, final String strDevPayloadCodeValue)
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

	
	
	public void BeginCheckForUnconsumedConsumables(final MarketErrandQueue queMarketErrands)
	{
		// This must be set before queueing, so the completion is routed to
		// HandleRetrieveErrandCompletion.
		stateRecovery = RecoveryState.RECOVER_RetrievingOwnedPurchases;
		
		// Retrieve
		GPMErrand_RecoveryRetrieveUserOwnedPurchases errand = new GPMErrand_RecoveryRetrieveUserOwnedPurchases(this);
		queMarketErrands.QueueErrand(errand);
	}
	

	/**
	 * The JSON is expected in the shape BuildUnconsumedConsumablesJson produces: an object whose
	 * NODE_UnconsumedPurchases array holds receipt JSON strings. The "{}" sent when nothing was
	 * found has no such array and ends up on the no-op path.
	 */
	public void BeginConsumptionOfUnconsumedConsumables( final MarketErrandQueue queMarketErrands, final String strUnconsumedConsumablesJson)
	{

		stateRecovery = RecoveryState.RECOVER_ConsumingPurchases;
		
		// Build strategy: each purchase is an errand & we know exactly how many to expect & can quickly verify they're all done
		listWaitingOnTheseConsumeErrands = CreateListOfErrands(strUnconsumedConsumablesJson);		
		if(listWaitingOnTheseConsumeErrands == null)
		{
			// Unparseable json: treat as nothing to consume
			listWaitingOnTheseConsumeErrands = new ArrayList<GPMErrand_ConsumeItem>();
		}
		int numErrand = listWaitingOnTheseConsumeErrands.size();
		// With nothing to consume, a no-op errand is still queued, so the shopper gets its consume
		// response through the normal completion path. That response carries the no-op's result
		// code.
		if(numErrand < 1)
		{
			log.warn("Recovery asked to consume purchases but none were found to process");
			
			stateRecovery = RecoveryState.RECOVER_ConsumingPurchasesError_NoOp;
	    	GPMErrand_NoOp errandNoOp = new GPMErrand_NoOp(this, false);
	    	queMarketErrands.QueueErrand(errandNoOp);
		}
		else
		{
			// Queue'em
			for(int i = 0; i < numErrand; i++)
			{
				// The whole list is built before any errand is queued, so the countdown in
				// HandleConsumeErrandCompletion reaches zero only after the last one finishes.
				GPMErrand_ConsumeItem errandConsume = listWaitingOnTheseConsumeErrands.get(i);
				queMarketErrands.QueueErrand(errandConsume);
			}
			
			log.trace("Queued consumption errands: " + numErrand);
		}
	}
	
	
	/**
	 * Returns null only on a JSONException. A missing or non-array node gives an empty list. Each
	 * array entry becomes one consume errand.
	 */
	private ArrayList<GPMErrand_ConsumeItem> CreateListOfErrands(final String strUnconsumedConsumablesJson)
	{
		if(log.isTraceEnabled())
		{
			log.trace("Constructing Errands to consume receipts:\n   JSON Batch: " + strUnconsumedConsumablesJson);
		}
		
		ArrayList<GPMErrand_ConsumeItem> listConsumeErrands = new ArrayList<GPMErrand_ConsumeItem>();
		
		try
		{
			JSONObject jsoMasterNode 	= new JSONObject(strUnconsumedConsumablesJson);
			// optJSONArray yields null rather than throwing when the key is absent or not an
			// array.
			JSONArray jsaReceiptEntries = jsoMasterNode.optJSONArray(NODE_UnconsumedPurchases);
			
			if(jsaReceiptEntries == null)
			{
				log.warn("Failed to locate array");
			}
			else
			{
				int numEntry = jsaReceiptEntries.length();
				for(int i = 0; i < numEntry; i++)
				{
					// optString gives an empty string for a missing index and the text form for a
					// non-string element.
					String strJarvisReceiptJson = jsaReceiptEntries.optString(i);
					GPMJarvisPurchaseReceipt jarvisReceipt = GPMJarvisPurchaseReceipt.ReconstructReceipt(strJarvisReceiptJson);
					
					// Create a market purchase detail object so we can use a conventional errand
					GPMMarketPurchaseDetail marketDetail = this.MakeMarketPurchaseDetailFromJarvisReceipt(jarvisReceipt);
					
					
					// Construct the errand
					GPMErrand_ConsumeItem errandConsume = new GPMErrand_ConsumeItem(this, marketDetail);
					listConsumeErrands.add(errandConsume);
				}
			}
		}
		catch (JSONException e)
		{
			log.warn("Exception regenerating receipts for consumption");
			// null tells the caller that parsing failed. Errands built before the exception are
			// dropped, and none of them has been queued.
			listConsumeErrands = null;
		}
		
		
		
		
		return listConsumeErrands;
		
	}
	
	
	private GPMMarketPurchaseDetail MakeMarketPurchaseDetailFromJarvisReceipt(final GPMJarvisPurchaseReceipt jarvisReceipt)
	{
		String strMpgGameProductId = jarvisReceipt.GetReceiptMpgGameProductId();
		GPMMarketPurchaseDetail marketDetail = new GPMMarketPurchaseDetail(strMpgGameProductId);
		marketDetail.InitFromJarvisPurchaseReceipt(jarvisReceipt);
		
		return marketDetail;
	}
	
	
	
	
	
	
	
	//==============================================================================================================================
	//============================================================
	@Override
	public MpgGoogleStorefront GPMktOp_GetGpmStorefront() 
	{
		return ownerMpgBillingStorefront;
	}
	
	
	//============================================================
	@Override
	public void GPMktOp_ErrandIsDone(I_GPMarketErrand errand, enMarketResponseCode responseCode) 
	{
	    I_MMarketShopper shopper = ownerMpgBillingStorefront.GetMarketResponseReceiver();
	    
	    // Dispatch goes by state, not by errand type. An errand of a different class finishing in
	    // one of these states would fail the cast.
	    switch(stateRecovery)
	    {
	    	case RECOVER_Init:
	    	// No errand is outstanding in these states. In the informing state, the next step
	    	// comes from outside.
	    	case RECOVER_InformingJarvisIApManager:
	    		log.warn("Should not be called for this state: " + stateRecovery);
	    		break;
	    		
	    		
	    	case RECOVER_RetrievingOwnedPurchases:
    		{	// handled via HandleRetrieveErrandCompletion to make code more readable
    			GPMErrand_RecoveryRetrieveUserOwnedPurchases errandPurch = (GPMErrand_RecoveryRetrieveUserOwnedPurchases)errand;
    			HandleRetrieveErrandCompletion(shopper, errandPurch, responseCode);
    		}
	    	break;
	    	
	    	
	    	
    		
    	case RECOVER_ConsumingPurchases:
    		{	// handled via HandleConsumeErrandCompletion to make code more readable
    			// Note: in this state, we are expecting whatever done/not-done status is condensed into the overall response: the transaction will
    			//       continue processing until all the consumption errands are done
    			
    			GPMErrand_ConsumeItem errandConsume = (GPMErrand_ConsumeItem)errand;
    			HandleConsumeErrandCompletion(shopper, errandConsume, responseCode);
    		}
	    	break;
	    	
	    	
	    	
    	case RECOVER_ConsumingPurchasesError_NoOp:
    		{
    			GPMErrand_NoOp errandNoOp = (GPMErrand_NoOp)errand;
    			HandleConsumeNoOpErrorCompletion(shopper, errandNoOp, responseCode);
    		}
    		break;
    		
    		
	    	
	    	
	    	
	    	

	    // The done state lands here, so completions that arrive after the final response are only
	    // logged.
	    default:
	    	log.warn("Unrecognized state: " + stateRecovery);
	    	break;
	
		
	    }
	}
	

	/**
	 * The no-op's own result code is passed through unchanged as the consume response.
	 */
	private void HandleConsumeNoOpErrorCompletion(final I_MMarketShopper shopper, GPMErrand_NoOp errandNoOp, final enMarketResponseCode responseCode)
	{
		// We can't do any further work
		stateRecovery = RecoveryState.RECOVER_Done_WaitingForJarvisIApManagerToDiscardTransaction;
   		shopper.MarketShopper_ResponseRecoveryConsumeUnconsumedConsumables(this, responseCode);
		
	}
	
	//============================================================
	private void HandleConsumeErrandCompletion(final I_MMarketShopper shopper, GPMErrand_ConsumeItem errandConsume, final enMarketResponseCode responseCode)
	{
		// Remove the completed errand
		boolean wasFound = listWaitingOnTheseConsumeErrands.remove(errandConsume);
		// An unknown or repeated errand leaves the list unchanged, but a failure code from it is
		// still counted below.
		if(!wasFound)
		{
			// It's either already completed, or this is an invalid errand
			log.warn("Errand completed but not in our waiting list");
		}
		
		
		// Record any errors
		if(responseCode != enMarketResponseCode.MKTRESPONSE_Success)
		{
			// Just note that there was an error, but proceed with the rest of the consumes
			log.warn("Error reported from consume purchase errand");
			cntConsumptionErrors++;
		}
		
		// anything left?
		int numRemain = listWaitingOnTheseConsumeErrands.size();
		// The state moves to done before responding, so the final response is sent once. Any later
		// completion falls to the default branch.
		if(numRemain <= 0)
		{
			// no, done with all 
			stateRecovery = RecoveryState.RECOVER_Done_WaitingForJarvisIApManagerToDiscardTransaction;
   		
    		enMarketResponseCode rcOverall = enMarketResponseCode.MKTRESPONSE_Success;
    		// Any failure makes the whole batch fail. For example, with 3 errands and 1 failure
    		// the result is Error, and only 3 successes give Success. Which items failed is not
    		// reported.
    		if(cntConsumptionErrors > 0)
    		{
    			rcOverall = enMarketResponseCode.MKTRESPONSE_Error;
    		}
    		
    	    shopper.MarketShopper_ResponseRecoveryConsumeUnconsumedConsumables(this, rcOverall);
		}
	}
	
	
	//============================================================
	private void HandleRetrieveErrandCompletion(final I_MMarketShopper shopper, final GPMErrand_RecoveryRetrieveUserOwnedPurchases errandPurch, final enMarketResponseCode responseCode)
	{
	    String strUnconsumedConsumablesJson;
	    enMarketResponseCode responseCodeForJarvis;

	    // Any non-success retrieve ends the transaction with Error and an empty "{}" JSON.
	    if(responseCode == enMarketResponseCode.MKTRESPONSE_Success)
	    {
	    	// Successful retrieval from billing service
			invOwnedPurchases = errandPurch.GetPurchaseInventoryResults();
			
			// Make a note if any items are there that are NOT durable
			boolean haveUnconsumedConsumables = ExaminePurchasesForUnconsumedConsumables(invOwnedPurchases);
			if(haveUnconsumedConsumables)
			{
				// Found unconsumed consumables - return them for the JarvisIApManager to handle
				jsoUnconsumedConsumables = BuildUnconsumedConsumablesJson(invOwnedPurchases);
				strUnconsumedConsumablesJson = jsoUnconsumedConsumables.toString();
				
				// Nothing is queued here. The transaction waits until the shopper calls
				// BeginConsumptionOfUnconsumedConsumables with this JSON.
				stateRecovery = RecoveryState.RECOVER_InformingJarvisIApManager;
				responseCodeForJarvis = enMarketResponseCode.MKTRESPONSE_UnconsumedConsumablesDetected;
				shopper.MarketShopper_ResponseRecoveryDetectUnconsumedConsumables(this, responseCodeForJarvis, strUnconsumedConsumablesJson);
			}
			else
			{
				// Only durables - our part is done
				stateRecovery = RecoveryState.RECOVER_Done_WaitingForJarvisIApManagerToDiscardTransaction;
				responseCodeForJarvis = enMarketResponseCode.MKTRESPONSE_NoUnconsumedConsumables;
				shopper.MarketShopper_ResponseRecoveryDetectUnconsumedConsumables(this, responseCodeForJarvis, "{}");
			}

	    }
	    else
	    {
	    	// Error! -- just report it, we can't do anything
	    	stateRecovery = RecoveryState.RECOVER_Done_WaitingForJarvisIApManagerToDiscardTransaction;
   		
	    	responseCodeForJarvis = enMarketResponseCode.MKTRESPONSE_Error;
    		shopper.MarketShopper_ResponseRecoveryDetectUnconsumedConsumables(this, responseCodeForJarvis, "{}");
	    }
		
	}
	
	
	
	
	
	//=======================================================================================
	private boolean ExaminePurchasesForUnconsumedConsumables(final GPMMarketPurchaseInventory invOwnedPurchases)
	{
		// This filter (state 0 and not durable) must match BuildUnconsumedConsumablesJson, so that
		// a true result here gives a non-empty receipt array there.
		boolean hasUnconsumed = false;
		
		ArrayList<GPMMarketPurchaseDetail> listOriginalPurchases = invOwnedPurchases.GetListPurchaseDetail();
		int numPurch = listOriginalPurchases.size();
		
		if(numPurch >= 1)
		{
			// There are items to examine 
		    GPMJarvisProductJsonParser jdbJarvisProds = ownerMpgBillingStorefront.GetJarvisProductsDatabase();
			for(int i = 0; i < numPurch; i++)
			{
				GPMMarketPurchaseDetail detail = listOriginalPurchases.get(i);
				int valPurchaseState = detail.GetValPurchaseState();
				
				switch(valPurchaseState)
				{
				case 1:
				case 2:
					// Ignore this record
					break;

					
				case 0:
					// Was purchased but maybe not consumed
					// is it non-durable?
					{
						String strGameProductId = detail.GetStrMpgGameProductId();	
						boolean isDurable = jdbJarvisProds.IsItemDurable(strGameProductId);
						if(!isDurable)
						{
							// non-durables must be consumed
							hasUnconsumed = true;
							// The first match is enough, so the scan stops early.
							return hasUnconsumed;
						}
					}
					break;
					
				// Purchase states other than 0, 1 and 2 are logged and skipped, the same as in
				// BuildUnconsumedConsumablesJson.
				default:
					log.warn("Unrecognized purchase state: " + valPurchaseState);
					break;
				}
			}
		}
		
		return hasUnconsumed;
	}
	
	//=======================================================================================
	/**
	 * Builds a json object containing an array of GPMJarvisPurchaseReceipt json strings, one per unconsumed consumable
	 * @param invOwnedPurchases
	 */
	private JSONObject BuildUnconsumedConsumablesJson(final GPMMarketPurchaseInventory invOwnedPurchases)
	{
		
		
		// This uses the same selection as ExaminePurchasesForUnconsumedConsumables: state 0 and
		// not durable.
		JSONArray jsaReceiptsArray = new JSONArray();
		
		ArrayList<GPMMarketPurchaseDetail> listOriginalPurchases = invOwnedPurchases.GetListPurchaseDetail();
		int numPurch = listOriginalPurchases.size();
		
	    GPMJarvisProductJsonParser jdbJarvisProds = ownerMpgBillingStorefront.GetJarvisProductsDatabase();
		for(int i = 0; i < numPurch; i++)
		{
			GPMMarketPurchaseDetail detail = listOriginalPurchases.get(i);
			int valPurchaseState = detail.GetValPurchaseState();
			
			switch(valPurchaseState)
			{
			case 1:
			case 2:
				// Ignore this record
				break;

				
			case 0:
				// Was purchased but maybe not consumed
				// is it non-durable?
				{
					String strGameProductId = detail.GetStrMpgGameProductId();	
					boolean isDurable = jdbJarvisProds.IsItemDurable(strGameProductId);
					if(!isDurable)
					{
						// Non-durable: build a receipt for Jarvis & append to output
						float amtLocalPrice = jdbJarvisProds.GetItemLocalizedPrice(strGameProductId);
						String strLocalCurrency = jdbJarvisProds.GetItemLocalizedCurrencyCode(strGameProductId);
						
						// build pseudo-receipt
						GPMJarvisPurchaseReceipt jarvisPurchReceipt = new GPMJarvisPurchaseReceipt(detail, amtLocalPrice, strLocalCurrency);
						String strJarvisReceipt = jarvisPurchReceipt.GetStrJarvisPurchaseReceiptJson();
						// Receipts are stored as JSON strings, not nested objects.
						// CreateListOfErrands reads them back with optString.
						jsaReceiptsArray.put(strJarvisReceipt);

					}
				}
				break;
				
			default:
				log.warn("Unrecognized purchase state: " + valPurchaseState);
				break;
			}
		}
		
		// Build master object
		JSONObject jsoUnconsumed = new JSONObject();
		try
		{
			jsoUnconsumed.putOpt(NODE_UnconsumedPurchases, jsaReceiptsArray);
		}
		catch (JSONException e)
		{
			log.warn("Error building receipts array");
			// On failure this returns null instead of an object without the node.
			jsoUnconsumed = null;
		}

		return jsoUnconsumed;
	}










	//==============================================================================================================================

}
