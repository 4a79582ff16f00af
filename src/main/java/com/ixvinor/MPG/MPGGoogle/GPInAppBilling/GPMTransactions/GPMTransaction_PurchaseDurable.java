/*
 * Holds the identity of a durable-item purchase transaction: the owning storefront, transaction
 * id, type and developer payload, each set once in the constructor. The transaction and market
 * operation interfaces read these back through plain getters. Its errand completion handler has an
 * empty body, so this class never forwards an errand result to a shopper.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions;

import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketOperation;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketTransaction;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;
import com.ixvinor.MPG.Services.Marketplaces.enMarketTransactionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Class that represents a transaction for purchasing a durable item on the GooglePlay marketplace.
 */
public class GPMTransaction_PurchaseDurable implements I_MMarketTransaction, I_GPMarketOperation {

    final private MpgGoogleStorefront ownerMpgBillingStorefront;
    final int tidTransact;
    final String strDevPayloadCode;         // The developer payload string. Should be kept secure!
    final enMarketTransactionType typTransact;

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * The arguments are stored as given, without checks. A null storefront or type is returned
     * unchanged by the getters.
     */
    public GPMTransaction_PurchaseDurable(MpgGoogleStorefront mpgGoogleBillingServices, int transactionId, enMarketTransactionType transactionType, String strDevPayloadCodeValue) {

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
        // This returns the storefront passed to the constructor, which is the same object for the
        // whole life of the transaction.
        return ownerMpgBillingStorefront;
    } // end GPMktOp_GetGpmStorefront()

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void GPMktOp_ErrandIsDone(I_GPMarketErrand errand, enMarketResponseCode errandExitResponse) {

    } // end GPMktOp_ErrandIsDone()


} // end GPMTransaction_PurchaseDurable
