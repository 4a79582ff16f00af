/*
 * Shopper-side contract in three groups. Callers create a transaction for a type and item id and
 * get back an int id. The Query methods take that id, and MarketShopper_DiscardTransaction
 * releases it. Each Query method has a matching Response method that receives the transaction
 * object rather than the id, plus an enMarketResponseCode. Responses also carry any result data as
 * strings, such as purchase data with its signature, a consume receipt, price results or a list of
 * unconsumed items.
 */
package com.ixvinor.MPG.Services.Marketplaces;

public interface I_MMarketShopper {
    // <editor-fold desc="TRANSACTION MANAGEMENT">
    int MarketShopper_CreateTransaction(final enMarketTransactionType transactionType, final String strMpgItemId);
    void MarketShopper_DiscardTransaction(final int nTxId);
    // </editor-fold>

    // <editor-fold desc="TRANSACTION INITIATION - CLIENT SIDE">
    void MarketShopper_QueryPurchaseItem(final int nTxId, final String strMappingAlias, final String strPayload);
    void MarketShopper_QueryConsumeItem(final int nTxId, final String strGameProductId);
    void MarketShopper_QueryRetrieveUpdatedPriceInfo(final int nTxId, final String strProductId);
    void MarketShopper_QueryRestoreDurablePurchases(final int nTxId);
    void MarketShopper_QueryRecoveryDetectUnconsumedConsumables(final int nTxId);
    void MarketShopper_QueryRecoveryConsumeUnconsumedConsumables(final int nTxId, final String strPurchaseReceipt);
    // </editor-fold>

    // <editor-fold desc="VENDOR TO LIBRARY CALLBACKS">
    void MarketShopper_ResponsePurchaseItem(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode, final String strPurchaseData, final String strDataSignature);
    void MarketShopper_ResponseConsumeItem(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode, final String strConsumeReceipt);
    void MarketShopper_ResponseRetrieveUpdatedPriceInfo(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode, final String strResults);
    void MarketShopper_ResponseRestoreDurablePurchases(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode);
    void MarketShopper_ResponseRecoveryDetectUnconsumedConsumables(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode, final String strUnconsumedList);
    void MarketShopper_ResponseRecoveryConsumeUnconsumedConsumables(final I_MMarketTransaction transaction, final enMarketResponseCode enResponseCode);
    // </editor-fold>
}
