/*
 * Identity of a market transaction: its int id and its type.
 */
package com.ixvinor.MPG.Services.Marketplaces;

public interface I_MMarketTransaction
{
    int Transact_GetTransactionId();
    enMarketTransactionType Transact_GetTransactionType();
}
