/*
 * Fetches every in-app purchase the user owns from the Google Play billing service and collects
 * them into a purchase inventory for a recovery transaction. Errand_Activate posts a runner to the
 * UI thread, and that runner starts an AsyncTask. The task's background step pages through
 * getPurchases, parses each page into the shared inventory, and sets the response code to Success
 * only after the last page. onPostExecute then sets the done flag that Errand_Update reports, and
 * Errand_Dismissed hands the final code back to the transaction.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity.GPMGooglePlayIabServerWorkaroundUtils;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisProductJsonParser;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMMarketPurchaseDetail;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMMarketPurchaseInventory;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_RecoveryConsumeUnconsumedItems;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPMErrand_RecoveryRetrieveUserOwnedPurchases implements I_GPMarketErrand {
	private final Logger			log						= LoggerFactory.getLogger(getClass());
	
	/**
	 * Stays Error unless the background task gets through every page of results, so any early
	 * return leaves the errand reporting failure.
	 */
	enMarketResponseCode			responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Error;
	private boolean					flagDoneWithErrand	= false;
	
	private final GPMTransaction_RecoveryConsumeUnconsumedItems	xactScope;// Billing Transaction
	/**
	 * Filled page by page by the background task and never cleared, so each parsed purchase is
	 * added after those from earlier pages.
	 */
	private final GPMMarketPurchaseInventory		invPurchases	= new GPMMarketPurchaseInventory();

	public GPMErrand_RecoveryRetrieveUserOwnedPurchases(final GPMTransaction_RecoveryConsumeUnconsumedItems gpmTransaction_RecoveryConsumeUnconsumedItems)
	{
		this.xactScope = gpmTransaction_RecoveryConsumeUnconsumedItems;		
	}



	@Override
	public void Errand_Activate() 
	{
		log.trace("Spawning task to retrieve user's owned purchases");
		Activity act = this.xactScope.GPMktOp_GetGpmStorefront().GetCurrentActivity();
		LaunchPayload(act);
	}

	@Override
	public void Errand_Dismissed() {
		
		// Reports the code as it stands at dismissal, which is Error if the task failed or has not
		// yet finished its last page.
		this.xactScope.GPMktOp_ErrandIsDone(this, responseCodeOverall);		
	}

	@Override
	public boolean Errand_Update(float dt) 
	{
		return this.flagDoneWithErrand;
	}

	@Override
	public enMarketResponseCode Errand_GetResponseCode() {
		return responseCodeOverall;
	}

	
	
	public GPMMarketPurchaseInventory GetPurchaseInventoryResults()
	{
		return this.invPurchases;
	}
	
	private void LaunchPayload(final Activity act) 
	{
		final SpawnTaskRunner runner = new SpawnTaskRunner(this);
		// The AsyncTask is created and executed from the UI thread here, so the runner only builds
		// and starts the task.
		act.runOnUiThread(runner);				
	}


	/**
	 * Returns true only when the bundle's response code is 0 and all three parallel lists are
	 * present. Each index i pairs a product code with its purchase JSON and its signature; the
	 * code is mapped to a game product ID, and the resulting detail is added to the inventory. A
	 * zero response with an empty item list still returns true with nothing added.
	 */
	public boolean ExtractYummyDetailsFromGetPurchasesBundle(final Bundle bunResultOwnedItems, final GPMJarvisProductJsonParser jdbJarvisProdData)
	{
		log.trace("Processing IAB 'getPurchases' response");
		log.trace(bunResultOwnedItems.toString());

		boolean success = false;		
		final int rcMktResponse = GPMGooglePlayIabServerWorkaroundUtils.ExtractBundleResponseCode(bunResultOwnedItems); 
		if (rcMktResponse == 0)
		{
			final ArrayList<String> listOwnedItems = bunResultOwnedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"); //This list should contain PRODUCT CODES
			final ArrayList<String> listPurchaseJsonData	= bunResultOwnedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			final ArrayList<String> listPurchaseSignatures = bunResultOwnedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

			if ((listOwnedItems != null) && (listPurchaseJsonData != null) && (listPurchaseSignatures != null)) 
			{
				final int numItem = listOwnedItems.size(); 
				log.trace("Detected number of purchases = " + numItem);

				// A length mismatch is only logged; the loop still reads all three lists at every
				// index below the item count.
				if ((listPurchaseJsonData.size() != numItem) || (listPurchaseSignatures.size() != numItem))
					log.warn("Inconsistent data array lengths in IAB 'getPurchases' results");

				for(int i = 0; i < numItem; i++)
				{
					final String strAosMarketItemId = listOwnedItems.get(i);				
					final String strPurchaseDetailJson = listPurchaseJsonData.get(i);
					final String strSignatureInfo = listPurchaseSignatures.get(i);

					// Translate into a game product ID.
					final String strGameProductId = jdbJarvisProdData.GetGameProductId(strAosMarketItemId);

					// Instantiate Yummification Purchase Detail.
					final GPMMarketPurchaseDetail detail = new GPMMarketPurchaseDetail(strGameProductId);
					detail.InitFromGetPurchasesQueryJson(strPurchaseDetailJson, strSignatureInfo);

					// Include it on the list.
					this.invPurchases.IncludePurchase(detail);		
				}
				
				success = true;
			}
			else
			{
				log.warn("No data in IAB 'getPurchases' results");
			}
		}
		
		return success;
	}
	
	
	/**
	 * Runs the paged getPurchases query off the UI thread; returning false from any step ends the
	 * loop without changing the response code.
	 */
	class RequestPurchasesTask extends AsyncTask<Void, Void, Boolean>
	{
		final GPMErrand_RecoveryRetrieveUserOwnedPurchases parent;

		RequestPurchasesTask(GPMErrand_RecoveryRetrieveUserOwnedPurchases parentErrand)
		{super();this.parent = parentErrand;}

		@Override
		protected Boolean doInBackground(Void... params) 
		{
			final MpgGoogleStorefront mpgStorefront = parent.xactScope.GPMktOp_GetGpmStorefront();
			final GPMJarvisProductJsonParser jdbJarvisProds = mpgStorefront.GetJarvisProductsDatabase();
			final IInAppBillingService iabMarket = mpgStorefront.GetGoogleIAB();
			final String strAppPkgName = mpgStorefront.GetCurrentActivity().getPackageName();

			// Iterate until all purchases have been retrieved.
			String strContinuationToken = null;
			// The first request passes a null token to get the first page, and each later request
			// passes the token from the page before. The loop ends when the token is null or
			// empty: for example, a token returned with page one triggers a second call, and a
			// missing token on page two stops there.
			do{
				// Send query.
				parent.log.trace("Submitting IAB request for owned purchases");
				Bundle bunOwnedItems = null;
				try {
					// Version 3 of the billing API, queried for the "inapp" item type of this
					// app's package.
					bunOwnedItems = iabMarket.getPurchases(3, strAppPkgName, "inapp", strContinuationToken);
				} catch (RemoteException e) {
					parent.log.warn("Get purchases info query error");
					return false;
				}//end try/catch
				
				// Confirm success.
				final int rcMarket = GPMGooglePlayIabServerWorkaroundUtils.ExtractBundleResponseCode(bunOwnedItems); 
				if(rcMarket != 0)
				{
					final String strErrorMsg = GPMGooglePlayIabServerWorkaroundUtils.DBG_GetResponseCodeText(rcMarket);
					parent.log.warn("Error retrieving purchased items information: " + strErrorMsg);
					return false;
				}//end if
				
				// Record data.
				boolean parsedOkay = parent.ExtractYummyDetailsFromGetPurchasesBundle(bunOwnedItems, jdbJarvisProds); 
				if (!parsedOkay)
					return false;				
				
				// Update continuation token.
				strContinuationToken = bunOwnedItems.getString("INAPP_CONTINUATION_TOKEN");
				parent.log.trace("GetPurchases returned continuation token: " + strContinuationToken);
			}while(!TextUtils.isEmpty(strContinuationToken));

			// Success.
			parent.responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Success;			
			return true;
		}//end doInBackground(..)

		@Override
		protected void onPostExecute(Boolean resultTaskComplete)
		{
			super.onPostExecute(resultTaskComplete);
			parent.log.trace("Background task returned: " + resultTaskComplete);	
			// Set on either result so the errand finishes; the outcome is carried by
			// responseCodeOverall.
			parent.flagDoneWithErrand = true;
		}

	}//end class RequestPurchasesTask


	class SpawnTaskRunner implements Runnable 
	{
		private final GPMErrand_RecoveryRetrieveUserOwnedPurchases parent;

		public SpawnTaskRunner(GPMErrand_RecoveryRetrieveUserOwnedPurchases ownerInst)
		{
			this.parent = ownerInst;
		}

		public void run() 
		{
			RequestPurchasesTask task = new RequestPurchasesTask(this.parent);
			task.execute();
		}//end run()		
	}//end class SpawnTaskRunner

}//end class GPMErrand_RecoveryRetrieveUserOwnedPurchases
