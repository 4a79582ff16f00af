/*
 * Connects native code to an I_MMarketShopper for in-app billing, in both directions. Native code
 * first calls jniMarketTcTransactionCreate, which maps its int type code to an
 * enMarketTransactionType and returns the transaction id the shopper assigns; the product-info,
 * purchase and consume queries then carry that id to the shopper, and
 * jniMarketTcTransactionDiscard releases it. Results go back only through the public
 * MarketResponse_* methods, which turn the shopper's enMarketResponseCode into the int codes 20 or
 * 21 and relay id, code and payload to native code. Trace logs show ids in hex.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.C4Tencent;

import com.ixvinor.MPG.Services.Marketplaces.I_MMarketShopper;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;
import com.ixvinor.MPG.Services.Marketplaces.enMarketTransactionType;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * BridgeTencentBilling
 *
 * Java methods instanced as a bridge object to be expressed
 * through JNI <code>native</code> exports.
 *
 */
public class BridgeTencentBilling implements I_BridgeDisposal
{
    /***
     * Constructor: 
     */
    public BridgeTencentBilling(final I_BridgeHooksTcBilling ownerCallbacks,
                                final I_MMarketShopper mgrMarketInst)
    {
    	this.parent = ownerCallbacks;
    	// Both owners are stored before jniBridgeInit, so they are set when native code first sees
    	// this object; the logger is ready too, because instance field initializers run before the
    	// constructor body wherever they are declared.
    	this.mgrMarket = mgrMarketInst;
        
    	this.jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        // Releases only the native side; mgrMarket and parent are final and stay set.
        this.jniBridgeDone();
    }
    
    // Native JNI bridging methods:
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    // Market shopper instance:
    private final I_MMarketShopper mgrMarket;
    
    // ------------------------------------------------------------------------

    // Interface: Callbacks:
    public interface I_BridgeHooksTcBilling
    {
    }

    // Transaction type codes passed from native:
    private static final int XACTTYPE_RetrieveLocalizedItems = 101;
    /**
     * These three codes have to match the values native code sends; any other value becomes
     * TRANSACT_Unknown in ConvertTransactionType.
     */
    private static final int XACTTYPE_PurchaseConsume = 102;
    private static final int XACTTYPE_RestorePurchases = 103;
    
    // Result codes passed to native:
    private static final int MKTRESULT_Success = 20;
    /**
     * Only these two values are ever sent back: every response code other than MKTRESPONSE_Success
     * yields MKTRESULT_Error.
     */
    private static final int MKTRESULT_Error = 21;

    // ----------------------------------------------------------------
    
    // Internal helpers:
    
    private final enMarketTransactionType ConvertTransactionType(final int typeTransaction)
    {
        // Default:
        enMarketTransactionType type = enMarketTransactionType.TRANSACT_Unknown;

        // Check for specific typings:
        switch (typeTransaction)
        {
            // For example, 101 maps to TRANSACT_QueryLocalItemPrices, while an unlisted value such
            // as 100 matches no case and keeps TRANSACT_Unknown, which is still handed to the
            // shopper rather than rejected.
            case XACTTYPE_RetrieveLocalizedItems:
                type = enMarketTransactionType.TRANSACT_QueryLocalItemPrices;
            break;
            
            case XACTTYPE_PurchaseConsume:
                type = enMarketTransactionType.TRANSACT_PurchaseConsumeItem;
            break;

            case XACTTYPE_RestorePurchases:
                type = enMarketTransactionType.TRANSACT_RestoreDurableItemPurchases;
            break;
        }
        
        // Ship it:
        return type;
    }

    /**
     * Switching on a null enum throws NullPointerException, so a response with a null code fails
     * here before anything is relayed to native code.
     */
    private final int ConvertMarketResponseCode(final enMarketResponseCode responseCode)
    {
        // Starting from the error code means every path except MKTRESPONSE_Success returns 21.
        int rcMarket = MKTRESULT_Error;
        
        // Check for specific typings:
        switch (responseCode)
        {
            case MKTRESPONSE_Success:
                rcMarket = MKTRESULT_Success;
            break;
        
            // Listed on its own so a plain error passes without a warning; only codes outside
            // these two reach the log below.
            case MKTRESPONSE_Error:
            break;
            
            default:
                this.log.warn("Unrecognized market response code: " + responseCode);
            break;
        }
        
        // Ship it:
        return rcMarket;
    }

    // Called from native code through JNI:
    
    private int jniMarketTcTransactionCreate(final int typeTransaction, final String strDevPayloadTranscationCode)
    {
        // Returns the shopper's id unchanged; native code passes that id on each later query and
        // on the discard call for the same transaction.
        this.log.trace("Creating transaction");
        
        // Convert types:
        final enMarketTransactionType type = this.ConvertTransactionType(typeTransaction);
        
        // Create the matching transaction:
        final int tidXaction = this.mgrMarket.MarketShopper_CreateTransaction(type, strDevPayloadTranscationCode);
        
        // Say we did that:
        this.log.trace("Created transaction: TID: " + Integer.toHexString(tidXaction) + 
                       " type: " + type);

        // Ship it:
        return tidXaction;
    }

    private void jniMarketTcTransactionDiscard(final int tidTransaction)
    {
        // Integer.toHexString prints the id as unsigned hex, so 255 logs as ff and -1 as ffffffff.
        this.log.trace("Discarding transaction: TID: " + Integer.toHexString(tidTransaction));
        
        // The id is forwarded without any check here; how an unknown or already discarded id is
        // handled is up to the shopper.
        this.mgrMarket.MarketShopper_DiscardTransaction(tidTransaction);
    }

    /**
     * Returns nothing to native code; the answer for this transaction goes back only through
     * MarketResponse_LocalizedProductInfo, matched by the same id, and the raw JSON is passed on
     * unparsed.
     */
    private void jniMarketTcQueryLocalizedProductInfo(final int tidTransaction,
                                                      final String strRawProductInfoJson)
    {
        // Anounce:
        if (this.log.isTraceEnabled())
        {
            // The isTraceEnabled guard keeps these concatenations, including the possibly long
            // JSON, from being built when trace logging is off; the padding lines up the labels of
            // the multi-line message.
            final String tidPart = "\n           TID: " + Integer.toHexString(tidTransaction);
            final String jsonPart = "\n          JSON: " + strRawProductInfoJson;
            
            this.log.trace("Query for: Updated Product Info" + tidPart + jsonPart);
        }        
        
        // Give over:
        this.mgrMarket.MarketShopper_QueryRetrieveUpdatedPriceInfo(tidTransaction,
                                                                   strRawProductInfoJson);
    }
    
    // Response called by market client:
    public void MarketResponse_LocalizedProductInfo(final int tidTransaction,
                                                    final enMarketResponseCode responseCode,
                                                    final String strLocalizedProductInfoJson)
    {
        // Anounce:
        if (this.log.isTraceEnabled())
        {
            // The response code is logged in its enum form before conversion, so the log shows the
            // shopper's own code rather than 20 or 21.
            final String tidPart = "\n      TID: " + Integer.toHexString(tidTransaction);
            final String responsePart = "\n Response: " + responseCode;
            final String jsonPart = "\n     JSON: " + strLocalizedProductInfoJson;
            
            this.log.trace("Response for 'Updated Product Info'" + tidPart + responsePart + jsonPart);
        }        
        
        // Convert type:
        final int rcMarket = this.ConvertMarketResponseCode(responseCode);
        
        // Relay on native call:
        this.jniMarketTcResponseLocalizedProductInfo(tidTransaction, rcMarket, strLocalizedProductInfoJson);
    }

    /**
     * Stage 1 of a purchase: product id and session metadata JSON go to the shopper unchanged;
     * stage 2, the consume, is a separate call from native code with the same transaction id.
     */
    private void jniMarketTcQueryPurchaseProduct(final int tidTransaction,
                                                 final String strGameProductId,
                                                 final String strMsdkSessionMetaDataJson)
    {
        // Anounce:
        if (this.log.isTraceEnabled())
        {
            final String tidPart  = "\n           TID: " + Integer.toHexString(tidTransaction);
            final String itemPart = "\n          Item: " + strGameProductId;
            final String metaPart = "\n  MsdkMetaData: " + strMsdkSessionMetaDataJson;
            
            this.log.trace("Query for: 'PurchaseConsume Product' (Stage 1: Buy)" + tidPart + itemPart + metaPart);
        }        
        
        // Give over:
        this.mgrMarket.MarketShopper_QueryPurchaseItem(tidTransaction,
                                                        strGameProductId,
                                                        strMsdkSessionMetaDataJson);
    }

    // Response called by market client:
    public void MarketResponse_ProductPurchaseResult(final int tidTransaction,
                                                     final enMarketResponseCode responseCode,
                                                     final String strGameProductId,
                                                     final String strPurchaseOrderReceipt)
    {
        // Anounce:
        if (this.log.isTraceEnabled())
        {
            // Unlike the other responses, this one carries both the product id and the purchase
            // receipt back to native code, after the result code.
            final String tidPart = "\n       TID: " + Integer.toHexString(tidTransaction);
            final String itemPart = "\n      Item: " + strGameProductId;
            final String responsePart = "\n  Response: " + responseCode;
            final String receiptPart = "\n   Receipt: " + strPurchaseOrderReceipt;
            
            this.log.trace("Response for: 'PurchaseConsume Product' (Stage 1: Buy)" + tidPart + itemPart + responsePart + receiptPart);
        }        
        
        // Convert type:
        final int rcMarket = this.ConvertMarketResponseCode(responseCode);
        
        // Relay on native call:
        this.jniMarketTcResponseProductPurchaseResult(tidTransaction,
                                                      rcMarket,
                                                      strGameProductId,
                                                      strPurchaseOrderReceipt);
    }

    /**
     * Stage 2 asks the shopper to consume the product bought in stage 1; only the transaction id
     * and product id are passed, no receipt.
     */
    private void jniMarketTcQueryConsumePurchase(final int tidTransaction,
                                                 final String strGameProductId)
    {
        // Anounce:
        if (this.log.isTraceEnabled())
        {
            final String tidPart  = "\n       TID: " + Integer.toHexString(tidTransaction);
            final String itemPart = "\n      Item: " + strGameProductId;
            
            this.log.trace("Query for: 'PurchaseConsume Product' (Stage 2: Consume)" + tidPart + itemPart);
        }        
        
        // Give over:
        this.mgrMarket.MarketShopper_QueryConsumeItem(tidTransaction ,
                                                       strGameProductId);
    }

    // Response called by market client:
    public void MarketResponse_ProductConsumeResult(final int tidTransaction,
                                                    final enMarketResponseCode responseCode,
                                                    final String strGameProductId)
    {
        // Anounce:
        if (this.log.isTraceEnabled())
        {
            final String tidPart = "\n       TID: " + Integer.toHexString(tidTransaction);
            final String itemPart = "\n      Item: " + strGameProductId;
            final String responsePart = "\n  Response: " + responseCode;
            
            this.log.trace("Response for: 'PurchaseConsume Product' (Stage 2: Consume)" + tidPart + itemPart + responsePart);
        }        
        
        // Convert type:
        final int rcMarket = this.ConvertMarketResponseCode(responseCode);
        
        // Relay on native call:
        this.jniMarketTcResponseProductConsumeResult(tidTransaction, rcMarket, strGameProductId);
    }

    /**
     * Native receivers for the three responses; each takes the transaction id first, then the int
     * result code (20 or 21), then the payload strings.
     */
    private native void jniMarketTcResponseLocalizedProductInfo(final int tidTransaction,
                                                                final int rcMarket,
                                                                final String strLocalizedProductInfoJson);

    private native void jniMarketTcResponseProductPurchaseResult(final int tidTransaction,
                                                                 final int rcMarket,
                                                                 final String strGameProductId,
                                                                 final String strPurchaseOrderReceipt);

    private native void jniMarketTcResponseProductConsumeResult(final int tidTransaction,
                                                                final int rcMarket,
                                                                final String strGameProductId);
    
    // --------------------------------------------------------------------
    
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    
    // Owner callbacks:
    private final I_BridgeHooksTcBilling parent;
}
