/*
 * Maps native's integer transaction ids to storefront transaction objects. Native creates a
 * transaction, issues queries against its id, and gets responses tagged with that same id back
 * through the bridge. Startup obtains the storefront from the Google Play manager's presence and
 * begins the billing connection. Each update polls that connection until it settles, then ticks
 * the storefront. Transactions stay open in a sparse array until native discards them; a query
 * naming an id that is not open is logged and dropped.
 */
package com.ixvinor.MPG.SharedFrame.Net.GPlay;

import android.util.SparseArray;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketShopper;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketTransaction;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;
import com.ixvinor.MPG.Services.Marketplaces.enMarketTransactionType;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Net.Gplay.BridgeGoogleBilling;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worker (registered with updates) between native billing requests, arriving through
 * BridgeGoogleBilling, and the Google storefront. Queries are keyed by transaction id; responses
 * come back from the storefront's errands on the update tick and go to native through the bridge.
 */
public class MPGGoogleMarketManager implements I_MWorker<ModuleManager>, I_MMarketShopper {

	public static final int MOD_TAG = HashUtils.GenHash(MPGGoogleMarketManager.class.getName());

	/**
	 * Set in startup from the Google Play presence and never shut down here; every query and
	 * transaction goes through it.
	 */
	private MpgGoogleStorefront storefront;
	private BridgeGoogleBilling bridgeGoogleBilling;
	/**
	 * Errands are ticked only once the billing connection is made (or known to be impossible).
	 */
	private boolean flagConnectionSettled = false;

	// open transactions, by id
	private final SparseArray<I_MMarketTransaction> listXactOpen = new SparseArray<>();

	private final Logger log = LoggerFactory.getLogger(getClass());



	//--------------------------------------------------------------------------------------------
	//	I_MWorker Contract
	//--------------------------------------------------------------------------------------------
	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		// MPGGooglePlayManager is registered, so started, before this worker.
		MPGGooglePlayManager mgrGPlay = (MPGGooglePlayManager) mgrOwner.GetPlugin(MPGGooglePlayManager.MOD_TAG);
		// Passing this worker makes it the shopper the storefront answers, through the
		// MarketShopper_Response methods below.
		storefront = mgrGPlay.GetGooglePresence().SetupMpgGoogleBillingServices(this);
		// Only begins the connection; its completion is polled from Worker_Update.
		storefront.EstablishIAbConnection_AsyncBegin();

		// The storefront exists before native can ask for transactions.
		bridgeGoogleBilling = new BridgeGoogleBilling(this, this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		// The presence shuts the storefront down when MPGGooglePlayManager shuts down.
		bridgeGoogleBilling.Bridge_Dispose();
		bridgeGoogleBilling = null;
	}

	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt) {
		if (!flagConnectionSettled) {
			// Once this returns true the flag stays set, so later ticks skip the poll. The tick
			// that settles the connection returns without running errands, and the first errand
			// tick is the next one.
			flagConnectionSettled = storefront.EstablishIAbConnection_AsyncWaitForDone();
			return;
		}
		// Runs the errand queue.
		storefront.Apprentice_Update(dt);
	}



	//--------------------------------------------------------------------------------------------
	//	I_MMarketShopper: transactions
	//--------------------------------------------------------------------------------------------
	@Override
	public int MarketShopper_CreateTransaction(final enMarketTransactionType transactionType, final String strDevPayloadCode) {
		// The storefront creates the transaction and assigns its id; that id is the key native
		// uses in every later call.
		I_MMarketTransaction xact = storefront.MarketPeddler_AcquireTransaction(transactionType, strDevPayloadCode);
		int tid = xact.Transact_GetTransactionId();
		// SparseArray.put replaces any transaction already stored under the same id.
		listXactOpen.put(tid, xact);
		return tid;
	}

	@Override
	public void MarketShopper_DiscardTransaction(final int nTxId) {
		// For an id that is not open, FindTransaction has already logged a warning and nothing
		// else happens.
		I_MMarketTransaction xact = FindTransaction(nTxId);
		if (xact != null) {
			storefront.MarketPeddler_DiscardTransaction(xact);
			// The entry is dropped only after the storefront has discarded the transaction, so the
			// map and the storefront agree once this returns.
			listXactOpen.remove(nTxId);
		}
	}

	private I_MMarketTransaction FindTransaction(final int nTxId) {
		I_MMarketTransaction xact = listXactOpen.get(nTxId);
		if (xact == null) {
			// The id is logged in hex, so id 255 appears as "ff".
			log.warn("Unknown transaction: TID: " + Integer.toHexString(nTxId));
		}
		return xact;
	}



	//--------------------------------------------------------------------------------------------
	//	I_MMarketShopper: queries, each to its storefront counterpart
	//--------------------------------------------------------------------------------------------
	@Override
	public void MarketShopper_QueryPurchaseItem(final int nTxId, final String strMappingAlias, final String strPayload) {
		I_MMarketTransaction xact = FindTransaction(nTxId);
		if (xact != null) {
			storefront.MarketPeddler_AsyncPurchaseBuyItem(xact, strMappingAlias, strPayload);
		}
	}

	@Override
	public void MarketShopper_QueryConsumeItem(final int nTxId, final String strGameProductId) {
		I_MMarketTransaction xact = FindTransaction(nTxId);
		if (xact != null) {
			storefront.MarketPeddler_AsyncPurchaseConsumeItem(xact, strGameProductId);
		}
	}

	/**
	 * The "product id" is the product JSON from native; it is loaded before prices are asked for.
	 */
	@Override
	public void MarketShopper_QueryRetrieveUpdatedPriceInfo(final int nTxId, final String strProductJson) {
		I_MMarketTransaction xact = FindTransaction(nTxId);
		if (xact != null) {
			// The product JSON goes to the storefront itself, not to the transaction, and is
			// loaded before the price query is queued against the transaction.
			storefront.MarketPeddler_SetupJarvisProductData(strProductJson);
			storefront.MarketPeddler_AsyncGetUpdatedProductData(xact);
		}
	}

	@Override
	public void MarketShopper_QueryRestoreDurablePurchases(final int nTxId) {
		I_MMarketTransaction xact = FindTransaction(nTxId);
		if (xact != null) {
			storefront.MarketPeddler_AsyncRestoreDurablePurchases(xact);
		}
	}

	@Override
	public void MarketShopper_QueryRecoveryDetectUnconsumedConsumables(final int nTxId) {
		I_MMarketTransaction xact = FindTransaction(nTxId);
		if (xact != null) {
			storefront.MarketPeddler_AsyncRecoveryGetUnconsumedConsumables(xact);
		}
	}

	@Override
	public void MarketShopper_QueryRecoveryConsumeUnconsumedConsumables(final int nTxId, final String strUnconsumedJson) {
		I_MMarketTransaction xact = FindTransaction(nTxId);
		if (xact != null) {
			storefront.MarketPeddler_AsyncRecoveryConsumeUnconsumedItem(xact, strUnconsumedJson);
		}
	}



	//--------------------------------------------------------------------------------------------
	//	I_MMarketShopper: responses, each to its bridge counterpart
	//--------------------------------------------------------------------------------------------
	/**
	 * The purchase transaction answers with the game product id and the receipt JSON ("" when
	 * there is none).
	 */
	@Override
	public void MarketShopper_ResponsePurchaseItem(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode, final String strGameProductId, final String strPurchaseReceipt) {
		// The transaction's own id is passed back so native can match the result to its request.
		// The transaction stays in listXactOpen until native calls
		// MarketShopper_DiscardTransaction.
		bridgeGoogleBilling.MarketResponse_ProductPurchaseResult(transaction.Transact_GetTransactionId(), enResponseCode, strGameProductId, strPurchaseReceipt);
	}

	@Override
	public void MarketShopper_ResponseConsumeItem(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode, final String strGameProductId) {
		bridgeGoogleBilling.MarketResponse_ProductConsumeResult(transaction.Transact_GetTransactionId(), enResponseCode, strGameProductId);
	}

	@Override
	public void MarketShopper_ResponseRetrieveUpdatedPriceInfo(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode, final String strResults) {
		bridgeGoogleBilling.MarketResponse_LocalizedProductInfo(transaction.Transact_GetTransactionId(), enResponseCode, strResults);
	}

	/**
	 * Native has no restore counterpart.
	 */
	@Override
	public void MarketShopper_ResponseRestoreDurablePurchases(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode) {
		// Only this log line records the outcome; native receives no result for this transaction
		// id.
		log.trace("Restore durable purchases: TID: " + Integer.toHexString(transaction.Transact_GetTransactionId()) + " Response: " + enResponseCode);
	}

	@Override
	public void MarketShopper_ResponseRecoveryDetectUnconsumedConsumables(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode, final String strUnconsumedList) {
		// The unconsumed list string goes to native as given, for a later
		// MarketShopper_QueryRecoveryConsumeUnconsumedConsumables call.
		bridgeGoogleBilling.MarketResponse_RecoveryUnconsumedConsumablesResult(transaction.Transact_GetTransactionId(), enResponseCode, strUnconsumedList);
	}

	@Override
	public void MarketShopper_ResponseRecoveryConsumeUnconsumedConsumables(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode) {
		bridgeGoogleBilling.MarketResponse_RecoveryConsumptionOfUnconsumedConsumablesResult(transaction.Transact_GetTransactionId(), enResponseCode);
	}

}
