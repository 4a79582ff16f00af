/*
 * Connects native game code to a market shopper for in-app purchases and translates calls in both
 * directions. The private native-facing methods create and discard transactions and forward
 * queries to the I_MMarketShopper, each keyed by an int transaction id. The queries cover price
 * lookup, buy, consume and a two-phase recovery of unconsumed consumables. The public
 * MarketResponse_ methods take the matching results, reduce each enMarketResponseCode to one of
 * two int result codes, and pass them to native code with the same transaction id. The XACTTYPE_
 * and MKTRESULT_ ints are the contract with native code, so both sides must use the same values.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Gplay;

import com.ixvinor.MPG.Services.Marketplaces.I_MMarketShopper;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;
import com.ixvinor.MPG.Services.Marketplaces.enMarketTransactionType;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGoogleMarketManager;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//----------------------------------------------------------------------------
public class BridgeGoogleBilling
    implements I_BridgeDisposal
{
    //-------------------------------------------------------------------------
    private final Logger                    log = LoggerFactory.getLogger(this.getClass());
    
    private final MPGGoogleMarketManager    ownerGooMarket;
    /**
     * Every query is forwarded to this shopper, which also creates the transaction ids that pair
     * queries with responses; it is set once in the constructor.
     */
    private final I_MMarketShopper          mktShopper;
    
    //-------------------------------------------------------------------------
    public BridgeGoogleBilling(MPGGoogleMarketManager googMarketMgr, I_MMarketShopper mktShopperImpl)
    {
        ownerGooMarket = googMarketMgr;
        mktShopper = mktShopperImpl;
        
        // Runs only after both fields are assigned, so the native side receives a fully built
        // object; Bridge_Dispose makes the matching jniBridgeDone call.
        jniBridgeInit();
    }
    
    @Override
    public void Bridge_Dispose()
    {
        // Releases the native side that jniBridgeInit bound in the constructor.
        jniBridgeDone();
    }
    
    //-------------------------------------------------------------------------
    //
    // CODES SHARED BY NATIVE CODE 
    //
    // NOTE: These codes must be the same as the native code otherwise, confusion!
    //
    private static final int XACTTYPE_RetrieveLocalizedItems            = 101;  // enMarketTransactionType.TRANSACT_QueryLocalItemPrices
    private static final int XACTTYPE_PurchaseConsume                   = 102;  // enMarketTransactionType.TRANSACT_PurchaseConsumeItem
    private static final int XACTTYPE_RestoreDurablePurchases           = 103;  // enMarketTransactionType.TRANSACT_RestoreDurableItemPurchases
    private static final int XACTTYPE_RecoveryConsumeUnconsumedItems    = 104;  // enMarketTransactionType.TRANSACT_RecoveryConsumeUnconsumedItems
    //
    //-------------------------------------------------------------------------
    //
    // CODES SHARED BY NATIVE CODE 
    //
    // NOTE: These codes must be the same as the native code otherwise, not working so good!
    //
    private static final int MKTRESULT_Success                  =  20;  // enMarketResponseCode.MKTRESPONSE_Success
    /**
     * Every response except the three that ConvertMarketResponseCode maps to success becomes this
     * value, including unrecognized ones.
     */
    private static final int MKTRESULT_Failure                  =  21;  // enMarketResponseCode.MKTRESPONSE_Error
    //
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    /**
     * Native entry points, one per response kind, that return results to native code; each carries
     * the transaction id from the query and an int MKTRESULT_ code rather than the enum itself.
     */
    private native void jniMarketResponseLocalizedProductInfo(
                                                        final int tidTransaction,
                                                        final int marketResponseCode,
                                                        final String inJsonLocalizedProductInfo);
    
    private native void jniMarketResponseProductPurchaseResult(
                                                        final int tidTransaction,
                                                        final int marketResponseCode,
                                                        final String inGameProductId,
                                                        final String inPurchaseReceipt);
    
    private native void jniMarketResponseProductConsumeResult(
                                                        final int tidTransaction,
                                                        final int marketResponseCode,
                                                        final String inGameProductId);
    
    private native void jniMarketResponseRecoveryCheckForUnconsumedConsumables(
                                                        final int tidTransaction,
                                                        final int marketResponseCode,
                                                        final String inJsonBatchPurchaseReceipts);
    
    private native void jniMarketResponseRecoveryConsumedUnconsumedConsumables(
                                                        final int tidTransaction,
                                                        final int marketResponseCode);

    //-------------------------------------------------------------------------
    private int jniMarketTransactionCreate(
                                                final int typeTransaction,
                                                final String strDevPayloadTranscationCode)
    {
        // No Java code in this class calls this method; the type arrives as an XACTTYPE_ int, and
        // the returned id tags every later query and response of this transaction.
        log.trace("Creating transaction");
        
        // Ints outside the four XACTTYPE_ values become TRANSACT_Unknown, so for example 105 still
        // leads to a create request of type Unknown instead of an error here.
        final enMarketTransactionType   type = ConvertTransactionType(typeTransaction);
        
        // The shopper picks the id, and the payload string is handed over as received.
        final int   tidTransaction = mktShopper.MarketShopper_CreateTransaction(type, strDevPayloadTranscationCode);
        
        // Ids are logged in hex, so a negative id such as -1 prints as ffffffff.
        log.trace("Created transaction: TID: " + Integer.toHexString(tidTransaction) + " type: " + type);
        
        return tidTransaction;
    }
    
    /**
     * Passes the id on without checking it against any created transaction.
     */
    private void jniMarketTransactionDiscard(final int tidTransaction)
    {
        log.trace("Discarding transaction: TID: " + Integer.toHexString(tidTransaction));
        
        mktShopper.MarketShopper_DiscardTransaction(tidTransaction);
    }
    
    //-------------------------------------------------------------------------
    private void jniMarketQueryLocalizedProductInfo(
                                                        final int tidTransaction,
                                                        final String strRawProductInfoJson)
    {
        // The guard skips building the log strings when trace logging is off.
        if (log.isTraceEnabled())
        {
            final String indent = "\n     ";
            
            final String tid = indent + " TID: "  + Integer.toHexString(tidTransaction);
            final String json = indent + "JSON: "  + strRawProductInfoJson;
                
            log.trace("Query for: Updated Product Info" + tid + json );
        }
        
        // Forwards the product JSON unparsed; MarketResponse_LocalizedProductInfo is the path that
        // returns such a result to native code under the same id.
        mktShopper.MarketShopper_QueryRetrieveUpdatedPriceInfo(tidTransaction, strRawProductInfoJson);
    }
    
    /**
     * Only the response code is converted here; the localized JSON reaches native code unchanged.
     */
    public void MarketResponse_LocalizedProductInfo(
                                                        final int tidTransaction,
                                                        final enMarketResponseCode responseCode,
                                                        final String strLocalizedProductInfoJson)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n ";
            
            final String tid = indent + "     TID: "  + Integer.toHexString(tidTransaction);
            final String rsp = indent + "Response: "  + responseCode;
            final String json = indent + "    JSON: "  + strLocalizedProductInfoJson;
                
            log.trace("Response for 'Updated Product Info'" + tid + rsp + json);
        }
        
        // Example: MKTRESPONSE_Success becomes 20 and MKTRESPONSE_Error becomes 21, while a null
        // responseCode throws NullPointerException in the switch before any native call is made.
        final int marketResponseCode = ConvertMarketResponseCode(responseCode);
        
        jniMarketResponseLocalizedProductInfo(
                tidTransaction,
                marketResponseCode,
                strLocalizedProductInfoJson);
    }

    //-------------------------------------------------------------------------
    private void jniMarketQueryPurchaseProduct(
                                                        final int tidTransaction,
                                                        final String strGameProductId)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n     ";
            
            final String tid = indent + " TID: "  + Integer.toHexString(tidTransaction);
            final String item = indent + "Item: "  + strGameProductId;
            
            log.trace("Query for: 'PurchaseConsume Product' (Stage 1: Buy)" + tid + item );
        }
        
        // Stage 1 of the two-stage purchase; consuming the item is a separate query,
        // jniMarketQueryConsumePurchase.
        mktShopper.MarketShopper_QueryPurchaseItem(tidTransaction, strGameProductId, "");
    }
    
    /**
     * Returns the stage 1 outcome with the product id and receipt strings unchanged; only the
     * response code is converted.
     */
    public void MarketResponse_ProductPurchaseResult(
                                                        final int tidTransaction,
                                                        final enMarketResponseCode responseCode,
                                                        final String strGameProductId,
                                                        final String strPurchaseReceipt)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n ";
            
            final String tid = indent + "      TID: "  + Integer.toHexString(tidTransaction);
            final String item = indent + "     Item: "  + strGameProductId;
            final String rsp = indent + " Response: "  + responseCode;
            final String rcpt = indent + "  Receipt: "  + strPurchaseReceipt;
            
            log.trace("Response for: 'PurchaseConsume Product' (Stage 1: Buy)" + tid + item + rsp + rcpt );
        }
        
        final int marketResponseCode = ConvertMarketResponseCode(responseCode);
        
        jniMarketResponseProductPurchaseResult(
                tidTransaction,
                marketResponseCode,
                strGameProductId,
                strPurchaseReceipt);
    }

    //-------------------------------------------------------------------------
    private void jniMarketQueryConsumePurchase(
                                                        final int tidTransaction,
                                                        final String strGameProductId)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n      ";
            
            final String tid = indent  + " TID: "  + Integer.toHexString(tidTransaction);
            final String item = indent + "Item: "  + strGameProductId;
            
            log.trace("Query for: 'PurchaseConsume Product' (Stage 2: Consume)" + tid + item );
        }

        // Stage 2 asks the shopper to consume the item; its result has its own return path,
        // MarketResponse_ProductConsumeResult.
        mktShopper.MarketShopper_QueryConsumeItem(tidTransaction, strGameProductId);
    }
    
    public void MarketResponse_ProductConsumeResult(
                                                        final int tidTransaction,
                                                        final enMarketResponseCode responseCode,
                                                        final String strGameProductId)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n";
            
            final String tid = indent + "       TID: "  + Integer.toHexString(tidTransaction);
            final String item = indent + "      Item: "  + strGameProductId;
            final String rsp = indent + "  Response: "  + responseCode;

            log.trace("Response for: 'PurchaseConsume Product' (Stage 2: Consume)" + tid + item + rsp);
        }
        
        final int marketResponseCode = ConvertMarketResponseCode(responseCode);
        
        jniMarketResponseProductConsumeResult(
                tidTransaction,
                marketResponseCode,
                strGameProductId);
    }
    
    //-------------------------------------------------------------------------
    private void jniMarketQueryRecoveryCheckForUnconsumedConsumables(final int tidTransaction)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n       ";
            
            final String tid = indent  + "TID: "  + Integer.toHexString(tidTransaction);
            
            log.trace("Query: 'Check for Unconsumed Consumables' (Phase 1: Recovery Check)" + tid );
        }
        
        // Phase 1 of recovery only detects unconsumed consumables; consuming them is the separate
        // phase 2 query, which takes the receipts as a JSON batch.
        mktShopper.MarketShopper_QueryRecoveryDetectUnconsumedConsumables(tidTransaction);
    }
    /**
     * Both MKTRESPONSE_UnconsumedConsumablesDetected and MKTRESPONSE_NoUnconsumedConsumables map
     * to MKTRESULT_Success, so native code can tell the two apart only through the receipts JSON.
     */
    public void MarketResponse_RecoveryUnconsumedConsumablesResult(
                                                        final int tidTransaction,
                                                        final enMarketResponseCode responseCode,
                                                        final String strJsonBatchPurchaseReceipts)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n ";
            
            final String tid   = indent  + "          TID: "  + Integer.toHexString(tidTransaction);
            final String rsp    = indent + "     Response: "  + responseCode;
            final String json   = indent + "JSON Receipts:\n" + strJsonBatchPurchaseReceipts;
            
            log.trace("Response: 'Check for Unconsumed Consumables' (Phase 1: Recovery Check)" + tid + rsp + json );
        }
        
        final int marketResponseCode = ConvertMarketResponseCode(responseCode);
        
        jniMarketResponseRecoveryCheckForUnconsumedConsumables(
                tidTransaction,
                marketResponseCode,
                strJsonBatchPurchaseReceipts);
    }

    //-------------------------------------------------------------------------
    private void jniMarketQueryRecoveryConsumeUnconsumedConsumables(
                                                        final int tidTransaction,
                                                        final String strJsonBatchPurchaseReceiptsToConsume)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n ";
            
            final String tid   = indent  + "          TID: "  + Integer.toHexString(tidTransaction);
            final String json   = indent + "JSON Receipts:\n" + strJsonBatchPurchaseReceiptsToConsume;
            
            log.trace("Query: 'Check for Unconsumed Consumables' (Phase 2: Recovery Consumption)" + tid + json );
        }
        
        // The receipt batch is passed on as one JSON string and is not parsed here.
        mktShopper.MarketShopper_QueryRecoveryConsumeUnconsumedConsumables(tidTransaction, strJsonBatchPurchaseReceiptsToConsume);
    }
    
    /**
     * Carries no payload, only the id and the reduced result code.
     */
    public void MarketResponse_RecoveryConsumptionOfUnconsumedConsumablesResult(
                                                        final int tidTransaction,
                                                        final enMarketResponseCode responseCode)
    {
        if (log.isTraceEnabled())
        {
            final String indent = "\n ";
            
            final String tid  = indent + "          TID: " + Integer.toHexString(tidTransaction);
            final String rsp   = indent + "     Response: " + responseCode;
            
            log.trace("Response: 'Check for Unconsumed Consumables' (Phase 2: Recovery Consumption)" + tid + rsp );
        }
        
        final int marketResponseCode = ConvertMarketResponseCode(responseCode);
        
        jniMarketResponseRecoveryConsumedUnconsumedConsumables(
                tidTransaction,
                marketResponseCode);
    }

    //-------------------------------------------------------------------------
    private final enMarketTransactionType ConvertTransactionType(final int typeTransaction)
    {
        enMarketTransactionType     result;
        
        // Maps the native XACTTYPE_ ints onto enMarketTransactionType; any other int goes to the
        // default and becomes TRANSACT_Unknown instead of failing.
        switch (typeTransaction)
        {
            case XACTTYPE_RetrieveLocalizedItems:
                result = enMarketTransactionType.TRANSACT_QueryLocalItemPrices;
                break;
                
            case XACTTYPE_PurchaseConsume:
                result = enMarketTransactionType.TRANSACT_PurchaseConsumeItem;
                break;

            case XACTTYPE_RestoreDurablePurchases:
                result = enMarketTransactionType.TRANSACT_RestoreDurableItemPurchases;
                break;
                
            case XACTTYPE_RecoveryConsumeUnconsumedItems:
                result = enMarketTransactionType.TRANSACT_RecoveryConsumeUnconsumedItems;
                break;
                
            default:
                result = enMarketTransactionType.TRANSACT_Unknown;
                break;
        }
        
        return result;
    }
    
    private final int ConvertMarketResponseCode(final enMarketResponseCode responseCodeReason)
    {
        // Starts at failure, so MKTRESPONSE_Error and any value not listed below both yield
        // MKTRESULT_Failure; only the three cases below set success.
        int result = MKTRESULT_Failure;
        
        switch (responseCodeReason)
        {
            case MKTRESPONSE_Success:
            case MKTRESPONSE_UnconsumedConsumablesDetected:
            case MKTRESPONSE_NoUnconsumedConsumables:
                result = MKTRESULT_Success;
                break;
            
            case MKTRESPONSE_Error:
                break;
                
            default:
                // Unlisted codes still report failure, but unlike MKTRESPONSE_Error they are also
                // logged at warn level.
                log.warn("Unrecognized market response code: " + responseCodeReason);
                break;
        }
        
        return result;
    }
}
