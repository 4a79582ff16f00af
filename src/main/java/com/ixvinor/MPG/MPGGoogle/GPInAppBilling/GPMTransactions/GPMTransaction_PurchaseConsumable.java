package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions;

import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands.GPMErrand_ConsumeItem;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands.GPMErrand_PurchaseItem;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisPurchaseReceipt;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMMarketPurchaseDetail;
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

/***
 * Class that represents a transaction for purchasing a consumable item. Considers purchase to be
 * a multi-step transaction: the purchase, followed by consumption of the purchased item.
 */
public class GPMTransaction_PurchaseConsumable implements I_MMarketTransaction, I_GPMarketOperation {

    /**
     * The consumable flow is two errands in sequence. A purchase is queued first, and its receipt
     * is then used to build the consume request.
     */
    final private MpgGoogleStorefront ownerMpgBillingStorefront;
    final int tidTransact;
    final String strDevPayloadCode;         // The developer payload string. Should be kept secure!
    final enMarketTransactionType typTransact;
    /**
     * Set by BeginPurchaseItem. It is reported in both shopper responses and compared against the
     * name given to BeginConsumeItem.
     */
    private String strItemNameCurrent = null;

    GPMErrand_PurchaseItem errandPurchase = null;
    GPMErrand_ConsumeItem errandConsume = null;

    // Pulling some good explicit info for tracking through these steps
    private enum enOperationalState {
        /**
         * The expected order is ReadyToBeginPurchase, Purchasing, ReadyToBeginConsume, Consuming,
         * then ConsumptionComplete. The constructor moves past OPER_Init immediately.
         */
        OPER_Init,
        OPER_ReadyToBeginPurchase,
        OPER_Purchasing,
        OPER_ReadyToBeginConsume,
        OPER_Consuming,
        OPER_ConsumptionComplete,
    }
    enOperationalState statOperation = enOperationalState.OPER_Init;

    // Receipt captured from the purchase, used to build the consumption request
    private GPMJarvisPurchaseReceipt dataPreviousPurchaseReceipt = null;

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    public GPMTransaction_PurchaseConsumable(MpgGoogleStorefront mpgGoogleBillingServices, int transactionId, enMarketTransactionType transactionType, String strDevPayloadCodeValue) {

        ownerMpgBillingStorefront   = mpgGoogleBillingServices;
        tidTransact                 = transactionId;
        strDevPayloadCode           = strDevPayloadCodeValue;
        typTransact                 = transactionType;
        statOperation               = enOperationalState.OPER_ReadyToBeginPurchase;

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
    @Override
    public void GPMktOp_ErrandIsDone(I_GPMarketErrand errand, enMarketResponseCode errandExitResponse) {

        I_MMarketShopper shopperWhoCares = this.ownerMpgBillingStorefront.GetMarketResponseReceiver();

        // Dispatch depends on this object's own state, not on the errand argument. A completion
        // arriving in any other state is only logged.
        switch (statOperation) {
            case OPER_Purchasing:
                log.trace("Processing errand result for purchase");
                // The receipt saved here is what BeginConsumeItem later builds its consume request
                // from.
                this.dataPreviousPurchaseReceipt = errandPurchase.GetJarvisPurchaseReceipt();

                // Provide the purchase receipt as json back to shopper before consuming
                String strPurchaseOrderReceipt = "";
                if (dataPreviousPurchaseReceipt != null) {
                    strPurchaseOrderReceipt = dataPreviousPurchaseReceipt.GetStrJarvisPurchaseReceiptJson();
                }

                shopperWhoCares.MarketShopper_ResponsePurchaseItem
                        (this, errandExitResponse, strItemNameCurrent, strPurchaseOrderReceipt);

                // The state advances after the shopper callback whatever the response code was, so
                // a failed purchase still reaches ReadyToBeginConsume.
                statOperation = enOperationalState.OPER_ReadyToBeginConsume;
                errandPurchase = null;
                break;

            case OPER_Consuming:
                log.trace("Processing errand result for consume");
                shopperWhoCares.MarketShopper_ResponseConsumeItem
                        (this, errandExitResponse, strItemNameCurrent);

                statOperation = enOperationalState.OPER_ConsumptionComplete;
                errandConsume = null;
                break;

            default:
                log.warn("Inconsistent state: "+statOperation);
                break;
        }

    } // end GPMktOp_ErrandIsDone()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Prepares a purchase item errand and queues it as a means to start the entire process.
     * @param squeMarketErrands the queue receiving the errand
     * @param strItemName the game product ID of the item to purchase
     */
    public void BeginPurchaseItem(MarketErrandQueue squeMarketErrands, String strItemName) {
        // This check only logs a warning. The purchase is still started, and the state is
        // overwritten below.
        if (statOperation!=enOperationalState.OPER_ReadyToBeginPurchase) {
            log.warn("Not ready to purchase");
        }

        strItemNameCurrent = strItemName;

        errandPurchase = new GPMErrand_PurchaseItem(this, strItemName, strDevPayloadCode);
        // The state is set before queueing, so a completion callback that fires during QueueErrand
        // already sees Purchasing.
        statOperation = enOperationalState.OPER_Purchasing;

        squeMarketErrands.QueueErrand(errandPurchase);

    } // end BeginPurchaseItem

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Prepares and queues an errand for consuming an item that has been purchased, using the
     * receipt captured from the purchase.
     * @param squeMarketErrands the queue receiving the errand
     * @param strItemName the game product ID of the item to consume
     */
    public void BeginConsumeItem(MarketErrandQueue squeMarketErrands, String strItemName) {
        if (statOperation!=enOperationalState.OPER_ReadyToBeginConsume) {
            log.warn("Not ready to consume");
        }

        // Precondition: BeginPurchaseItem has already set strItemNameCurrent. A name mismatch is
        // only logged, and consumption proceeds with the name passed here.
        if (strItemNameCurrent.compareTo(strItemName)!=0) {
            log.warn("Inconsistent game product ID for purchase/consume pairing");
        }

        if (dataPreviousPurchaseReceipt ==null) {
            log.warn("Danger. Attempting consume without a proper receipt data object");
        }

        // The detail is keyed by the name passed here and filled from the receipt captured at
        // purchase time.
        GPMMarketPurchaseDetail detail = new GPMMarketPurchaseDetail(strItemName);
        detail.InitFromJarvisPurchaseReceipt(dataPreviousPurchaseReceipt);
        errandConsume = new GPMErrand_ConsumeItem(this,detail);
        // As with the purchase, the state is set before queueing so the completion callback finds
        // Consuming.
        statOperation = enOperationalState.OPER_Consuming;

        squeMarketErrands.QueueErrand(errandConsume);

    } // end BeginConsumeItem()

} // end GPMTransaction_PurchaseConsumable
