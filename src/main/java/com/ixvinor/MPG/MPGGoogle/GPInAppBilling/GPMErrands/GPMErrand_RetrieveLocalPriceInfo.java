/*
 * Looks up localized prices for every market item ID in the product database and writes them back
 * into that database. Errand_Activate records a breadcrumb and posts a runner to the UI thread,
 * which starts an AsyncTask. The task's background step checks the ID count, calls getSkuDetails
 * once and parses the reply. Parsing sets the response code to Success only after every entry has
 * parsed and the prices have been applied; onPostExecute then raises the done flag polled by
 * Errand_Update, and Errand_Dismissed passes the code to the transaction.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.ixvinor.MPG.AppLayer.Api.I_MActivity;
import com.ixvinor.MPG.Debug.I_FeedbackerUtils;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity.GPMGooglePlayIabServerWorkaroundUtils;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisProductJsonParser;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMMarketItemInfo;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_RetrieveLocalPriceInfo;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPMErrand_RetrieveLocalPriceInfo implements I_GPMarketErrand {

	/**
	 * Only ExtractYummyDetailsFromSkuQueryBundle changes this, and only on a fully successful
	 * parse, so every other path is reported as Error.
	 */
	enMarketResponseCode responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Error;
	private boolean flagDoneWithErrand = false;
	
	private final GPMTransaction_RetrieveLocalPriceInfo xactScope;// Billing Transaction
	private I_FeedbackerUtils	feedback		= null;
	private final Logger		log		= LoggerFactory.getLogger(getClass());
	
	public GPMErrand_RetrieveLocalPriceInfo(GPMTransaction_RetrieveLocalPriceInfo xactGpm)
	{		
		this.xactScope = xactGpm;				
	
		I_MActivity<? extends Activity> mact = this.xactScope.GPMktOp_GetGpmStorefront().GetCurrentMActivity();
		// The feedbacker comes from the activity that is current at construction; it is used for
		// the breadcrumb and for reporting the RemoteException.
		this.feedback = mact.MAct_GetFeedbackerUtils();
	}
	
	
	@Override
	public void Errand_Activate() 
	{
		log.trace("Spawning task");		
		Activity act = this.xactScope.GPMktOp_GetGpmStorefront().GetCurrentActivity();
		
		this.feedback.FeedbackerUtils_TrackBreadcrumb("IabErrandInventory");		
		LaunchPayload(act);
	}

	@Override
	public void Errand_Dismissed() 
	{		
		this.xactScope.GPMktOp_ErrandIsDone(this, this.responseCodeOverall);
	}

	@Override
	public boolean Errand_Update(float dt) 
	{
		return this.flagDoneWithErrand;
	}

	@Override
	public enMarketResponseCode Errand_GetResponseCode() 
	{
		return this.responseCodeOverall;
	}
	
	//-------  Non-Interface Behavior  -------//
	private void LaunchPayload(final Activity act) 
	{
		final SpawnTaskRunner runner = new SpawnTaskRunner(this);
		act.runOnUiThread(runner);				
	}
	
	
	/***
	 * @return True if successful, and false if it is not.
	 */
	public boolean ExtractYummyDetailsFromSkuQueryBundle(final Bundle bunResult, final GPMJarvisProductJsonParser jdbJarvisProdData)
	{
		// Returns true only for a zero response code with a non-empty DETAILS_LIST in which every
		// entry parses; a non-zero code, a missing list or an empty list all fall through to the
		// final false.
		log.trace("Processing IAB response");
				
		final int rcMktResponse = GPMGooglePlayIabServerWorkaroundUtils.ExtractBundleResponseCode(bunResult); 
		if (rcMktResponse != 0)
		{
			final String strErrMsg = GPMGooglePlayIabServerWorkaroundUtils.DBG_GetResponseCodeText(rcMktResponse);
			log.warn("Market non-okay response: " + strErrMsg);
		}//end if
		else{				
			final ArrayList<String> listSkuDetailsJson = bunResult.getStringArrayList("DETAILS_LIST");
			if (listSkuDetailsJson == null)
			{
				log.warn("Market responded with empty details list"); 
			}//end if
			else
			{
				final int numSku = listSkuDetailsJson.size();
				if(numSku < 1)
				{
					log.trace("No entries in market response");
				}//end if				
				else
				{
					final ArrayList<GPMMarketItemInfo> listMktItemDeets = new ArrayList<GPMMarketItemInfo>();					
					for(int i = 0; i < numSku; i++)
					{
						final String strItemDeetsJson = listSkuDetailsJson.get(i);
						final GPMMarketItemInfo infoMktItemDeets = new GPMMarketItemInfo();
						
						// One bad entry aborts the whole parse before any price is applied, so the
						// database is updated for all entries or none.
						boolean healthy = infoMktItemDeets.InitSkuDetailsFromJson(strItemDeetsJson);
						if (!healthy)
						{
							log.warn("Bad SKU details. Aborting price list retrieval");
							return false;
						}
						listMktItemDeets.add(infoMktItemDeets);
					}//end for()
					log.trace("Found '" + numSku + "' entries in market response");
										
					// Prices are written before the code turns Success, so a Success result means
					// the database already holds them.
					ApplySkuDetailsToJarvisProdInfo(listMktItemDeets);
					this.responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Success;
					return true;
				}//end else (if we HAVE some items)
			}//end else(if we HAVE a details list)						
		}//end else(if market SUCCESSFUL)
		
		return false;
	}//end ExtractYummyDetailsFromSkuQueryBundle()
	
	
	/**
	 * Maps each market item ID back to a game product ID and stores the numeric price, the
	 * formatted price string and the currency code for it.
	 */
	private void ApplySkuDetailsToJarvisProdInfo(final ArrayList<GPMMarketItemInfo> listSkuDeets)
	{
		final GPMJarvisProductJsonParser jdbProdData =  this.xactScope.GPMktOp_GetGpmStorefront().GetJarvisProductsDatabase();
		final int numItem = listSkuDeets.size();
		
		log.trace("Updating game product details from Market response. Response contains '" + numItem + "' items.");				
		for(int i = 0; i < numItem; i++)
		{
			final GPMMarketItemInfo item = listSkuDeets.get(i);
			
			final String strGooMktItemId =	item.GetStrProductId();
			final String strMktPriceLocalFmt = item.GetStrPriceFormatted();
			final String strMktPriceCurrencyCode = item.GetStrPriceCurrencyCode();
			final float amtMktPriceLocal = item.GetAmtPrice();
						
			final String strGameProdId = jdbProdData.GetGameProductId(strGooMktItemId);
			jdbProdData.SetItemLocalizedPrice(strGameProdId, amtMktPriceLocal, strMktPriceLocalFmt, strMktPriceCurrencyCode);			
		}//next i
	}//end ApplySkuDetailsToJarvisProdInfo()
	
	
	class RequestInventoryTask extends AsyncTask<Void, Void, Boolean>
	{
		final GPMErrand_RetrieveLocalPriceInfo	parent;
		
		RequestInventoryTask(GPMErrand_RetrieveLocalPriceInfo parentErrand)
		{super();this.parent = parentErrand;}		

		@Override
		protected Boolean doInBackground(Void... params) 
		{
			final MpgGoogleStorefront mpgBilling = parent.xactScope.GPMktOp_GetGpmStorefront();
			final GPMJarvisProductJsonParser jdbJarvisProds = mpgBilling.GetJarvisProductsDatabase();
			final IInAppBillingService iabMarket = mpgBilling.GetGoogleIAB();
			final String strAppPkgName = mpgBilling.GetCurrentActivity().getPackageName();			
			// The market item IDs listed by the product database are the exact set queried for
			// prices.
			final ArrayList<String> listProdIds = jdbJarvisProds.GetMarketItemIdAosList();
									
			final int numProds = listProdIds.size();
			// Fewer than 1 or more than 20 IDs ends the task with false before any request,
			// leaving the response code at Error; for example, 21 products are never queried.
			if (numProds < 1)
			{
				parent.log.warn("No product codes");
				return false;
			}//end if()
			else if (numProds > 20)
			{
				parent.log.warn("Too many product codes. (Continuation calls not yet supported by errand.)");
				return false;
			}//end if()
			
			//if we HAVE a suitable number of product IDs.
			if (parent.log.isTraceEnabled())
			{
				log.trace("Requesting price info for '" + numProds + "' Market SKU Items:");
				for(int i = 0; i < numProds; i++)
				{
					log.trace("Market SKU Code for query: #"+ (i+1) + " - '" + listProdIds.get(i) + "'");
				}//next i							
			}//end if trace logging is enabled
			
			//Send query
			final Bundle bunPayload = new Bundle();
			bunPayload.putStringArrayList("ITEM_ID_LIST", listProdIds);

			Bundle bunResult;
			try 
			{
				parent.log.trace("Submitting IAB request");								
				// A single version 3 getSkuDetails call for the "inapp" type carries every ID in
				// the ITEM_ID_LIST entry of the payload bundle.
				bunResult = iabMarket.getSkuDetails(3, strAppPkgName, "inapp", bunPayload);
			} catch (RemoteException ex) 
			{
				// A remote failure is reported to the feedbacker and ends the task with the code
				// still Error.
				parent.feedback.FeedbackerUtils_TrackHandledException(ex);
				parent.log.warn("Price info query error");
				return false;
			}//end try		
			
			//Check the results, or the results of the results			
			final boolean wasFruitful = parent.ExtractYummyDetailsFromSkuQueryBundle(bunResult, jdbJarvisProds);			
			if (!wasFruitful)
			{
				log.warn("IAB Price Query: No results or error parsing results (either is unfortunate)");
				return false;
			}//end
			return true;
		}//end doInBackground(...)

		
		@Override
		protected void onPostExecute(Boolean resultTaskComplete)
		{
			super.onPostExecute(resultTaskComplete);
			parent.log.trace("Background task returned: " + resultTaskComplete);	
			// Raised for success and failure alike, so the errand ends on its next update.
			parent.flagDoneWithErrand = true;
		}
		
	}//end class RequestInventoryTask


	class SpawnTaskRunner implements Runnable 
	{
		private final GPMErrand_RetrieveLocalPriceInfo parent;

		public SpawnTaskRunner(GPMErrand_RetrieveLocalPriceInfo ownerInst)
		{
			this.parent = ownerInst;
		}

		public void run() 
		{
			// Created and executed on the UI thread, where LaunchPayload posted the runner.
			RequestInventoryTask task = new RequestInventoryTask(this.parent);
			task.execute();
		}//end run()		
	}//end class SpawnTaskRunner

}//end class GPMErrand_RetrieveLocalPriceInfo
