/*
 * Stands in for a market transaction that makes no real market call. BeginNoOp queues a no-op
 * errand owned by this transaction, and GPMktOp_ErrandIsDone later passes that errand's exit code
 * to the storefront's response receiver, imitating a market reply. Of the transaction types, only
 * restoring durable purchases reaches the shopper; every other type only logs a warning. The
 * storefront, id, type and payload are fixed at construction and read back through the interface
 * getters.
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

public class GPMTransaction_NoOp implements I_MMarketTransaction, I_GPMarketOperation {

    final private MpgGoogleStorefront ownerMpgBillingStorefront;
    final private int tidTransact;
    final String strDevPayloadCode;         // The developer payload string. Should be kept secure!
    final private enMarketTransactionType typTransact;

    private final Logger log = LoggerFactory.getLogger(this.getClass());


    public GPMTransaction_NoOp(MpgGoogleStorefront mpgGoogleBillingServices, int transactionId, enMarketTransactionType transactionType, String strDevPayloadCodeValue) {

        ownerMpgBillingStorefront   = mpgGoogleBillingServices;
        tidTransact                 = transactionId;
        strDevPayloadCode           = strDevPayloadCodeValue;
        typTransact                 = transactionType;

    } // end CONST

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public int Transact_GetTransactionId() {
        return tidTransact;
    } // end Transact_GetTransactionId()

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public enMarketTransactionType Transact_GetTransactionType() {
        return typTransact;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public MpgGoogleStorefront GPMktOp_GetGpmStorefront() {
        return ownerMpgBillingStorefront;
    } // end GPMktOp_GetGpmStorefront()

    ////////////////////////////////////////////////////////////////////////////
    public void BeginNoOp(MarketErrandQueue squeMarketErrands) {

        // The transaction hands itself to the errand, and this call makes no shopper callback. Any
        // reply to the shopper happens later, in GPMktOp_ErrandIsDone.
        GPMErrand_NoOp errandNoOp = new GPMErrand_NoOp(this, false);
        squeMarketErrands.QueueErrand(errandNoOp);

    } // end BeginNoOp()

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void GPMktOp_ErrandIsDone(I_GPMarketErrand errand, enMarketResponseCode errandExitResponse) {

        // The id is logged in hex, so a transaction id of 255 prints as 0xff.
        log.warn("Imitating response for TID: 0x" + Integer.toHexString(tidTransact) + " " + typTransact);
        // The receiver is looked up from the storefront on each completion rather than stored, so
        // it reflects whatever receiver the storefront holds at that moment.
        I_MMarketShopper toWhomItMayConcern = this.ownerMpgBillingStorefront.GetMarketResponseReceiver();

        // The choice of branch depends only on the type given at construction. The errand's exit
        // code is forwarded unchanged.
        switch (typTransact) {
            case TRANSACT_RestoreDurableItemPurchases:
                toWhomItMayConcern.MarketShopper_ResponseRestoreDurablePurchases
                        (this, errandExitResponse);
                break;
            // No shopper callback is made for this type, so a caller waiting on a durable purchase
            // reply gets none from here.
            case TRANSACT_PurchaseDurableItem:
                log.warn("Durable good requests are not expected nor handled yet");
                break;

            // These types have dedicated transaction classes, and here they only log.
            case TRANSACT_PurchaseConsumeItem:
            case TRANSACT_QueryLocalItemPrices:
            case TRANSACT_RecoveryConsumeUnconsumedItems:
                log.warn("This transaction type should use the proper implementation: "+typTransact);
                break;

            default:
                log.warn("I am not that type of impostor: "+typTransact);
                break;
        }

    } // end GPMktOp_ErrandIsDone()

} // end GPMTransaction_NoOp
