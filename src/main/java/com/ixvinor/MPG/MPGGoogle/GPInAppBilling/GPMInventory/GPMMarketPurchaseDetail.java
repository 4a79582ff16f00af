package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Represents a single purchase of an item within the market place.
 */
public class GPMMarketPurchaseDetail {

    /**
     * These fields keep Java defaults (null or 0) until one of the two Init methods runs. After
     * that, they hold whatever that source supplied.
     */
    private String strOrderId;
    private String strPackageName;
    private String strMarketItemId;
    private long tymPurchaseTime;
    private int valPurchaseState;
    private String strDeveloperPayload;
    private String strToken;
    private String strOriginalJson;
    /**
     * Only InitFromGetPurchasesQueryJson sets this. It is null when that JSON failed to parse, and
     * a Jarvis-receipt init leaves it untouched.
     */
    private JSONObject jsoOriginalPurchaseDetail;
    private String strSignature;

    /* In app billing service constants */
    private static final String JKEY_orderId            = "orderId";
    private static final String JKEY_packageName        = "packageName";
    private static final String JKEY_productId          = "productId";
    private static final String JKEY_purchaseTime       = "purchaseTime";
    private static final String JKEY_purchaseState      = "purchaseState";
    private static final String JKEY_developerPayload   = "developerPayload";
    private static final String JKEY_purchaseToken      = "purchaseToken";
    /**
     * This key is read only when purchaseToken is missing or empty.
     */
    private static final String JKEY_purchaseTokenLegacy= "token";

    // Where the purchase details were taken from
    private enum enInitSource {
        SOURCE_Unknown,
        SOURCE_FromMarketOriginalPurchase,
        SOURCE_FromMarketQueryForOwnedPurchases,
    }
    /**
     * Records which Init method ran last. Here it is used only in trace output.
     */
    private enInitSource sourceOfInfo = enInitSource.SOURCE_Unknown;

    // For local use when we construct a temp wrapper around a json purchase detail
    GPMJarvisPurchaseReceipt jarvisPurchaseReceipt = null;

    /**
     * The game-side ID is fixed at construction and is kept separate from the market's productId
     * read from the JSON.
     */
    final private String strGameProductId;

    final private Logger log = LoggerFactory.getLogger(this.getClass());

    ////////////////////////////////////////////////////////////////////////////

    public GPMMarketPurchaseDetail(String strMpgGameProductId) {
        strGameProductId = strMpgGameProductId;

    } // end CONST

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Helper method for initializing our own data values from the market purchase details json,
     * either from a getPurchases() query or from a GPMJarvisPurchaseReceipt following
     * a transaction.
     */
    private void PopulateSelfFromInAppPurchaseJson(JSONObject jsoDetail) {

        // The opt* getters return an empty string or 0 for absent keys instead of throwing, so a
        // partial detail still fills every field.
        strOrderId              = jsoDetail.optString(JKEY_orderId);
        strPackageName          = jsoDetail.optString(JKEY_packageName);
        strMarketItemId         = jsoDetail.optString(JKEY_productId);
        tymPurchaseTime         = jsoDetail.optLong(JKEY_purchaseTime);
        valPurchaseState        = jsoDetail.optInt(JKEY_purchaseState);
        strDeveloperPayload     = jsoDetail.optString(JKEY_developerPayload);

        // purchaseToken takes precedence. The legacy token key is only a fallback.
        strToken = jsoDetail.optString(JKEY_purchaseToken);
        if (strToken==null || strToken.isEmpty()) {
            strToken = jsoDetail.optString(JKEY_purchaseTokenLegacy);
        }
        // A missing token is only logged. Population continues and the token is left empty.
        if (strToken== null || strToken.isEmpty()) {
            log.warn("Missing token info for purchase");
        }

        // The detail string is built only when trace logging is on, so normal runs skip the
        // concatenation.
        if (log.isTraceEnabled()) {
            String strDetailInfo = "";
            strDetailInfo += "\n   [Game Product ID: " + strGameProductId + "]";
            strDetailInfo += "\n     Market Item ID: " + strMarketItemId;
            strDetailInfo += "\n           Order ID: " + strOrderId;
            strDetailInfo += "\n       Package Name: " + strPackageName;
            strDetailInfo += "\n      Purchase Time: " + tymPurchaseTime;
            strDetailInfo += "\n     Purchase State: " + valPurchaseState;
            strDetailInfo += "\n   Dev Payload Code: " + strDeveloperPayload;
            log.trace("Purchase detail info" + strDetailInfo);
        }

    } // end PopulateSelfFromInAppPurchaseJson()

    ////////////////////////////////////////////////////////////////////////////

    /***
     * Grabs our initial purchase details from a getPurchases() response.
     * @param strPurchaseDetailJson the raw purchase detail json
     * @param strSignatureInfo the signature that came alongside the purchase detail
     */
    public void InitFromGetPurchasesQueryJson(String strPurchaseDetailJson, String strSignatureInfo) {
        // The source is set before parsing, so it names this path even if parsing then fails.
        sourceOfInfo = enInitSource.SOURCE_FromMarketQueryForOwnedPurchases;
        log.trace("Initializing from source: " + sourceOfInfo);
        // The raw text is kept verbatim even when it cannot be parsed. The signature stored below
        // pairs with this exact string.
        strOriginalJson = strPurchaseDetailJson;
        JSONObject jsoDetail = null;
        try {
            // On JSONException, jsoDetail stays null and that null is stored; the fields are then
            // filled from an empty object.
            jsoDetail = new JSONObject(strPurchaseDetailJson);
        } catch (JSONException e) {
            log.warn("Bad parse of purchase detail");
        }
        jsoOriginalPurchaseDetail = jsoDetail;

        // Adjust our internal storage variables all at once
        PopulateSelfFromInAppPurchaseJson(jsoDetail != null ? jsoDetail : new JSONObject());
        // The signature is stored after the fields, alongside the JSON it came with.
        strSignature = strSignatureInfo;

    } // end InitFromGetPurchasesQueryJson()

    ////////////////////////////////////////////////////////////////////////////

    /***
     * This init is for attempts to rebuild consumption call data. The assumption would be that a
     * MPG JARVIS receipt json has been captured and is going to be re-purposed.
     * @param dataPreviousPurchaseReceipt the receipt captured from the original purchase
     */
    public void InitFromJarvisPurchaseReceipt(GPMJarvisPurchaseReceipt dataPreviousPurchaseReceipt) {
        // This path sets neither strOriginalJson nor jsoOriginalPurchaseDetail. They keep their
        // earlier values, which are null on a fresh object.
        sourceOfInfo = enInitSource.SOURCE_FromMarketOriginalPurchase;
        log.trace("Initializing from source: " + sourceOfInfo);
        jarvisPurchaseReceipt = dataPreviousPurchaseReceipt;
        // Only the market's own purchase portion of the receipt is parsed into fields. The
        // signature comes from the receipt separately.
        JSONObject jsoOriginalDetails = dataPreviousPurchaseReceipt.GetOnlyOriginalMarketPurchaseDetailsOnly();
        PopulateSelfFromInAppPurchaseJson(jsoOriginalDetails);
        strSignature = dataPreviousPurchaseReceipt.GetReceiptSignature();

    } // end InitFromJarvisPurchaseReceipt()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Gets the Google Play order id string.
     * @return an identifier representing the purchase transaction.
     */
    public String GetStrOrderId() {
        return strOrderId;
    } // end GetStrOrderId()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Gets the package name of the application that sold the item.
     * @return the application name.
     */
    public String GetStrPackageName() {
        return strPackageName;
    } // end GetStrPackageName()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Gets the Google Play product ID of the purchased item.
     * These should NOT match the game specific identifier returned by GetStrMpgGameProductId().
     * @return A string ID.
     */
    public String GetStrAosMarketItemId() {
        return strMarketItemId;
    } // end GetStrAosMarketItemId()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Returns the game product ID for the purchase item, as given at construction.
     * @return the game product id.
     */
    public String GetStrMpgGameProductId() {
        return strGameProductId;
    } // end GetStrMpgGameProductId()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Gets the purchase time as reported by the marketplace.
     * @return a long value or 0 if the purchase info had none.
     */
    public long GetTymPurchaseTime() {
        return tymPurchaseTime;
    } // end GetTymPurchaseTime()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Tells the state of the purchase as reported by the marketplace.
     */
    public int GetValPurchaseState() {
        return valPurchaseState;
    } // end GetValPurchaseState()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Gets the custom developer payload information which was sent along at Item purchase time.
     */
    public String GetStrDeveloperPayload() {
        return strDeveloperPayload;
    } // end GetStrDeveloperPayload()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Gets the token value that represents this unique transaction. This will be used for queries
     * back to the marketplace in the future and must be preserved.
     * @return a token string value. Never null.
     */
    public String GetStrToken() {
        // The value is empty when neither token key was present in the source JSON.
        return strToken;
    } // end GetStrToken()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Returns the raw JSON as provided by the marketplace.
     * @return a string
     */
    public String GetStrOriginalJson() {
        return strOriginalJson;
    } // end GetStrOriginalJson()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Returns the json object that was parsed from the getPurchases() response detail.
     * @return a json object, or null if it was not set or could not be parsed
     */
    public JSONObject GetJsoOriginalPurchaseDetail() {
        return jsoOriginalPurchaseDetail;
    } // end GetJsoOriginalPurchaseDetail()

    ////////////////////////////////////////////////////////////////////////////
    /***
     * Special getter for retrieving the signature that came alongside the purchase detail.
     * Needed to verify the results are legit.
     * @return the string signature
     */
    public String GetStrSignature() {
        return strSignature;
    } // end GetStrSignature()


} // end GPMMarketPurchaseDetail
