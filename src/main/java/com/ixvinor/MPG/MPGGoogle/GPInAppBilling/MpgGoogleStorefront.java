package com.ixvinor.MPG.MPGGoogle.GPInAppBilling;

import android.app.Activity;
import android.util.SparseArray;

import com.android.vending.billing.IInAppBillingService;
import com.ixvinor.MPG.AppLayer.Api.I_MActivity;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorkerApprentice;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity.I_MarketConnectStateEarlobe;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity.MarketConnection;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisProductJsonParser;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_NoOp;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_PurchaseConsumable;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_PurchaseDurable;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_RecoveryConsumeUnconsumedItems;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_RecoveryRestoreDurables;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_RetrieveLocalPriceInfo;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketPeddler;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketShopper;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketTransaction;
import com.ixvinor.MPG.Services.Marketplaces.enMarketTransactionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Google store marketplace interface
 * 
 * 
 * The Mgp Peddler is the primary interface implementation to the
 * services that Google provides for server-side purchases and
 * ongoing purchases.
 * 
 * 
 * 
 * 
 */
public class MpgGoogleStorefront implements I_MMarketPeddler, I_MWorkerApprentice, I_MarketConnectStateEarlobe {

    /**
     * Receives market responses. Transactions reach it through GetMarketResponseReceiver.
     */
    private final I_MMarketShopper mgrMarketClient;
    private final MarketConnection conMarketConnectInfo;
    // filled by marketplace service
    private boolean flagMarketServicesAvailable;
    
    
    private final Logger log = LoggerFactory.getLogger(getClass());
    private final I_MActivity<? extends Activity> mactOwner;
    /**
     * Filled by MarketPeddler_SetupJarvisProductData. Transactions read it through
     * GetJarvisProductsDatabase.
     */
    GPMJarvisProductJsonParser jdbJarvisProduct = new GPMJarvisProductJsonParser();

    
    // transaction id generator
    private int valNextTransactionId = 0x08000;
    
    // active transactions
    private final SparseArray<I_MMarketTransaction> listXactActives = new SparseArray<>();
        
    // pending requests
    private final MarketErrandQueue queMarketErrands = new MarketErrandQueue(this);


    
    // --- ---- -------- -------------------------------- construct & set up
    /**
     * Construct
     * @param mactivity
     * @param client
     */
    public MpgGoogleStorefront(I_MActivity<? extends Activity> mactivity, I_MMarketShopper client) {
        mactOwner = mactivity;
        mgrMarketClient = client;
	// The connection object exists from construction, but it is not connected until
	// EstablishIAbConnection_AsyncBegin runs.
	conMarketConnectInfo = new MarketConnection();
    }

    
    // --- ---- -------- -------------------------------- I_GPMarketOperation
    public I_MMarketShopper GetMarketResponseReceiver() {
        return mgrMarketClient;
    }
    
    
    public GPMJarvisProductJsonParser GetJarvisProductsDatabase() {
        return jdbJarvisProduct;
    }
    
    /***
     * Get the current activity object
     * @return 
     */
    public Activity GetCurrentActivity() {
        // The activity is looked up through mactOwner on every call rather than cached.
        return mactOwner.MAct_GetActivityInstance();
    }

    public I_MActivity<? extends Activity> GetCurrentMActivity() {
        return mactOwner;
    }

    /***
     * Return the current errand queue
     * 
     * @return 
     */
    public MarketErrandQueue GetErrandQueue() {
        return queMarketErrands;
    }
    
    /***
     * Return Google IAB connection
     * 
     * @return 
     */
    public IInAppBillingService GetGoogleIAB() {
        IInAppBillingService iabService;
        // Returns null until MktConnect_IabServicesValid has run, and again after either failure
        // callback. Callers must handle null.
        if (flagMarketServicesAvailable) {
            iabService = conMarketConnectInfo.GetGoogleIabService();
        } else {
            log.warn("IAB not available or not yet initialized");
            iabService = null;
        }
        return iabService;
    }


	// --- ---- -------- -------------------------------- App-Level/Trigger-level BOs
	public void EstablishIAbConnection_AsyncBegin() {
		Activity act = mactOwner.MAct_GetActivityInstance();
		// This storefront is passed as the connection-state listener. The MktConnect_ callbacks
		// below set the availability flag.
		conMarketConnectInfo.PrepareIABConnection(act, this);
	}

	/***
	 * After using the begin call above, the consumer must periodically query for complete
	 *
	 * @return
	 */
	public boolean EstablishIAbConnection_AsyncWaitForDone() {
		// Done when connected, or when the device has no billing services at all. In the second
		// case this returns true without a usable connection.
		boolean readyOrIrrelevant = conMarketConnectInfo.IsConnected();

		if (! readyOrIrrelevant) {
			// Consulted only when not connected, so a live connection always wins.
			boolean impossible = conMarketConnectInfo.NoConnectionBecauseServicesDoNotExistOnDevice();
			readyOrIrrelevant = impossible;
		}

		return readyOrIrrelevant;
	}


    // --- ---- -------- -------------------------------- market status inquiries


	/***
     *      Call-back from MarketConnection manager indicating validity of
     * on-device Android billing service.
	 *
	 */
	@Override
	public void MktConnect_IabServicesValid() {
		// The flag starts false, and only this callback makes GetGoogleIAB return a service.
		flagMarketServicesAvailable = true;
	}

	/***
	 *   Call-back from MarketConnection manager indicating invalidity of
     * on-device Android billing service.
	 *
	 */
	@Override
	public void MktConnect_IabServicesInvalid() {
		flagMarketServicesAvailable = false;
	}

	@Override
	public void MktConnect_IabServicesUnresolvable() {
		// An unresolvable service is treated the same as an invalid one.
		flagMarketServicesAvailable = false;
	}

	/***
     * Inquiry from service client.
     * 
     * @return 
     */
    public boolean isMarketAvailable() {
        return flagMarketServicesAvailable;
    }

    // --- ---- -------- -------------------------------- Marketplace Interface
    /***
     * Manager informs that app is shutting down
     */
    public void AppShuttingDown() {
        // destroy servce
        if (true) {
            Activity act = mactOwner.MAct_GetActivityInstance();
            // The current activity is fetched again because the stored connection was prepared
            // with whatever activity was current at the time.
            conMarketConnectInfo.DiscardIABConnection(act);
        }
    }
    
    
    /***
     * Main update call-back
     * @param elapsed
     * @return 
     */
    @Override
    public boolean Apprentice_Update(float elapsed) {

        // Errands advance only through this update. Returning false keeps the storefront alive for
        // every tick.
        queMarketErrands.Update(elapsed);

        
        // return "time to die"
        return false;
    }


    // --- ---- -------- -------------------------------- 1-time setup
    /**
     * Assign the client's Jarvis product data
     * @param strGameProductJson 
     */
    @Override
    public void MarketPeddler_SetupJarvisProductData(String strGameProductJson) {
        jdbJarvisProduct.InitializeFromJarvisJson(strGameProductJson);
    }
    
    
    // --- ---- -------- -------------------------------- transactions
    /***
     * Acquire a transaction from this service provider.
     * The manager can acquire one transaction and use it for multiple requests
     * or it may obtain multiple transactions for separate request lines.
     * 
     * The resulting, acquired transaction must both:
     * - process the requests and call-over to the server
     * - accept the responses from the service provider. This occurs in two ways
     *      A.  Direct:  via return of call on asynchronous method (does this happen, or does it just queue in the market's webservice engine thread)
     *      B.  Indirect:  via MarketChangeNotification or MarketReissueBroadcast intent
     *          that the client shell implementation must capture from its
     *          Android OS' Receiver class, and notify the peddler with
     *          those message vectors.
     * 
     * @param typeXact
     * @param strDevPayloadCode
     * @return 
     */
    @Override
    public I_MMarketTransaction MarketPeddler_AcquireTransaction(enMarketTransactionType typeXact, String strDevPayloadCode) {
        
        
        I_MMarketTransaction daXact;
        // Post-increment: the first transaction gets 0x08000 and the next 0x08001. Ids only grow
        // within one instance, so they are never reused.
        int tidAssigned = valNextTransactionId++;
        
        // Each type maps to its own transaction class. The MarketPeddler_Async methods cast back
        // to that class, so a transaction must go to the method that matches how it was acquired.
        switch (typeXact) {
            case TRANSACT_QueryLocalItemPrices:
                daXact = new GPMTransaction_RetrieveLocalPriceInfo(this, tidAssigned, typeXact, strDevPayloadCode);
                break;
            case TRANSACT_PurchaseConsumeItem:
                daXact = new GPMTransaction_PurchaseConsumable(this, tidAssigned, typeXact, strDevPayloadCode);
                break;
            case TRANSACT_PurchaseDurableItem:
                daXact = new GPMTransaction_PurchaseDurable(this, tidAssigned, typeXact, strDevPayloadCode);
                break;
            case TRANSACT_RestoreDurableItemPurchases:
                daXact = new GPMTransaction_RecoveryRestoreDurables(this, tidAssigned, typeXact, strDevPayloadCode);
                break;
                
            case TRANSACT_RecoveryConsumeUnconsumedItems:
                daXact = new GPMTransaction_RecoveryConsumeUnconsumedItems(this, tidAssigned, typeXact, strDevPayloadCode);
                break;
            
            default:
                log.warn("Unknown transaction type: " + typeXact);
                // Unknown types still get an id and a registered NoOp transaction, so callers
                // never receive null.
                daXact = new GPMTransaction_NoOp(this, tidAssigned, typeXact, strDevPayloadCode);
                break;
        }
        
        // add to active transactions list
        listXactActives.append(tidAssigned, daXact);
        
        // our internal work is already done using the tid we added in the direct object variable.
        
        
        // return done state
        return daXact;
    }

    /**
     * Discard a transaction.  The transaction service, this service in particular, should
     * already know about the transaction going in.
     * @param xact 
     */
    @Override
    public void MarketPeddler_DiscardTransaction(I_MMarketTransaction xact) {
        
        // unhook transaction locally
        int tid = xact.Transact_GetTransactionId();
        // Removing an id that is not present leaves the SparseArray unchanged.
        listXactActives.remove(tid);
    }
    

    // ---- -------- -------- -------------------------------- Requesters - Service Engine Interface
    /**
     * Request asynchronous update of this based on the product data
     * @param xact
     */
    @Override
    public void MarketPeddler_AsyncGetUpdatedProductData(I_MMarketTransaction xact) {
        // Only a transaction acquired as TRANSACT_QueryLocalItemPrices passes this cast. Any other
        // type throws ClassCastException.
        GPMTransaction_RetrieveLocalPriceInfo xactGpm = (GPMTransaction_RetrieveLocalPriceInfo) xact;
        xactGpm.BeginRetrieveLocalPriceInfo(queMarketErrands);
    }

    /**
     * Request on-server check to see if the user would be able to place
     * the specified item in their purchases
     * @param xact
     * @param strItemName
     * @param strExtraMarketPurchasingMetaData__ignoredForGoogleMarketImpl 
     */
    @Override
    public void MarketPeddler_AsyncPurchaseBuyItem(I_MMarketTransaction xact, String strItemName, String strExtraMarketPurchasingMetaData__ignoredForGoogleMarketImpl) {
        // Only a transaction acquired as TRANSACT_PurchaseConsumeItem passes this cast. The extra
        // metadata argument is not forwarded.
        GPMTransaction_PurchaseConsumable xactGpm = (GPMTransaction_PurchaseConsumable) xact;
        xactGpm.BeginPurchaseItem(queMarketErrands, strItemName);
    }
    
    /**
     * Request on-server check to see if the user would be able to place
     * the specified item in their purchases
     * @param xact
     * @param strItemName 
     */
    @Override
    public void MarketPeddler_AsyncPurchaseConsumeItem(I_MMarketTransaction xact, String strItemName) {
        // Consuming also expects a transaction acquired as TRANSACT_PurchaseConsumeItem, so the
        // same transaction can buy and then consume.
        GPMTransaction_PurchaseConsumable xactGpm = (GPMTransaction_PurchaseConsumable) xact;
        xactGpm.BeginConsumeItem(queMarketErrands, strItemName);
    }
    
    /**
     * Request asynchronous server check to see what the user has purchased
     * and what they can restore to the package manager.
     * These will be notified back to the owning service instance via the
     * ServiceRestoreBroadcast Intent-Receiver delegate.
     */
    @Override
    public void MarketPeddler_AsyncRestoreDurablePurchases(I_MMarketTransaction xact) {
        // Only a transaction acquired as TRANSACT_RestoreDurableItemPurchases passes this cast.
        GPMTransaction_RecoveryRestoreDurables xactGpm = (GPMTransaction_RecoveryRestoreDurables) xact;
        xactGpm.BeginRestoreDurablePurchases(queMarketErrands);
    }
    
    /**
     * Request asynchronous server check to see whether there
     * are any consumable items that had been consumed without
     * being deallocated by the client.  This happens when
     * there is a client failure in between the send request notice
     * and the internal notification queue and receipt request queue.
     * @param xact the generic transaction handle
     */
    @Override
    public void MarketPeddler_AsyncRecoveryGetUnconsumedConsumables(I_MMarketTransaction xact) {
        // The check and the later consumption both need a transaction acquired as
        // TRANSACT_RecoveryConsumeUnconsumedItems.
        GPMTransaction_RecoveryConsumeUnconsumedItems xactGpm = (GPMTransaction_RecoveryConsumeUnconsumedItems) xact;
        xactGpm.BeginCheckForUnconsumedConsumables(queMarketErrands);
    }

    
    /**
     * Ask the asynchronous server to consume a single consumable item
     * which has been previously detected by the recovery function.
     * 
     * @param xact the generic transaction handle
     * @param strUnconsumedConsumablesJson The JSON provided from the server via the Service Restore intent
     */
    @Override
    public void MarketPeddler_AsyncRecoveryConsumeUnconsumedItem(I_MMarketTransaction xact, String strUnconsumedConsumablesJson) {
        GPMTransaction_RecoveryConsumeUnconsumedItems xactGpm = (GPMTransaction_RecoveryConsumeUnconsumedItems) xact;
        // The JSON is handed over unparsed here, and the work only queues an errand, which runs on
        // later Apprentice_Update calls.
        xactGpm.BeginConsumptionOfUnconsumedConsumables(queMarketErrands, strUnconsumedConsumablesJson);
    }

}
