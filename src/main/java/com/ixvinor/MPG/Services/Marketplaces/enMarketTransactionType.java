/*
 * Kinds of marketplace transaction, from price queries to purchases, restores and recovery of
 * unconsumed items.
 */
package com.ixvinor.MPG.Services.Marketplaces;

public enum enMarketTransactionType
{
    TRANSACT_Unknown,
    TRANSACT_QueryLocalItemPrices,
    TRANSACT_PurchaseConsumeItem,
    TRANSACT_PurchaseDurableItem,
    TRANSACT_RestoreDurableItemPurchases,
    TRANSACT_RecoveryConsumeUnconsumedItems
}
