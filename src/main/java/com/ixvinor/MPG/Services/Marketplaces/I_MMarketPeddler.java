/*
 * Vendor-side contract for marketplace operations. Each Async call takes the transaction it
 * serves. Transactions are obtained from MarketPeddler_AcquireTransaction for an expected type and
 * item id, and returned through MarketPeddler_DiscardTransaction. Product data is supplied as a
 * JSON string.
 */
package com.ixvinor.MPG.Services.Marketplaces;

public interface I_MMarketPeddler
{
    void MarketPeddler_AsyncPurchaseBuyItem(final I_MMarketTransaction src, final String strMappingAlias, final String strPayload);
    void MarketPeddler_AsyncPurchaseConsumeItem(final I_MMarketTransaction src, final String strPurchaseReceipt);
    void MarketPeddler_AsyncGetUpdatedProductData(final I_MMarketTransaction src);
    void MarketPeddler_AsyncRestoreDurablePurchases(final I_MMarketTransaction src);
    void MarketPeddler_AsyncRecoveryGetUnconsumedConsumables(final I_MMarketTransaction src);
    void MarketPeddler_AsyncRecoveryConsumeUnconsumedItem(final I_MMarketTransaction src, final String strPurchaseReceipt);
    void MarketPeddler_SetupJarvisProductData(final String strMarketProductDataJson);
    I_MMarketTransaction MarketPeddler_AcquireTransaction(final enMarketTransactionType enExpectedType, final String strMpgItemId );
    void MarketPeddler_DiscardTransaction(final I_MMarketTransaction transaction);
}
