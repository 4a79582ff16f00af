/*
 * Packs a completed market purchase into a receipt JSON and reads fields back out of it. Both
 * public constructors build the receipt through GenerateJsonForContents and separately parse the
 * raw purchase details text into a second JSONObject. ReconstructReceipt rebuilds the same pair of
 * objects from receipt text earlier produced by GetStrJarvisPurchaseReceiptJson. The getters read
 * through the "PurchaseSuccessful_jso" root node. AreReceiptDevPayloadCodesCompatible compares the
 * payload code stored in the receipt with the "developerPayload" field inside the parsed market
 * details.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPMJarvisPurchaseReceipt {

  //=======     Members      ===================================/
  private final Logger log = LoggerFactory.getLogger(getClass());
  /**
   * Each constructor assigns this before building the receipt JSON, because
   * GenerateJsonForContents copies it into the "GameProductId_str" key.
   */
  final private String strGameProductId;
  /**
   * Stays null when GenerateJsonForContents hits a JSONException.
   */
  private JSONObject jsoJarvisPurchaseReceipt = null;
  /**
   * Parsed form of the raw purchase details; null when that text is not a valid JSON object.
   */
  private JSONObject jsoOriginalMarketResponsePurchaseDetails;
  //=======   End Members    ===================================/

  //==== JSON Node Keys ==================================================*/
  static final private String JROOT_PurchaseSuccessful = "PurchaseSuccessful_jso";

  /**
   * The purchase details are stored under this key as a string, not as a nested object, so
   * reconstruction reads them with optString and parses them again.
   */
  static final private String JNODE_PurchaseDetails = "PurchaseDetailsUnaltered_jso";
  static final private String JNODE_ProductItemMeta_jso = "ProductItemMeta_jso";

  static final private String JKEY_GameProductId = "GameProductId_str";
  static final private String JKEY_ItemPriceLocal_flt = "ItemLocalPrice_flt";
  static final private String JKEY_ItemPriceLocalCurrencyCode_str = "ItemLocalCurrencyCode_str";
  static final private String JKEY_PurchaseSignature = "PurchaseSignature_str";
  static final private String JKEY_PurchaseMpgDevPayloadKeyCode = "PurchaseMpgDevPayloadKeyCode_str";

  /**
   * Read from the market's own purchase details, not from the receipt node.
   */
  static final private String JKEY_developerPayload = "developerPayload";

//=====end jkeys=======================================================*/

  //=============================================================================
  public GPMJarvisPurchaseReceipt(GPMMarketPurchaseDetail detailGoogleMarket,
                                  float amtItemMetaLocalPrice,
                                  String strItemMetaLocalCurrency){
    // Must come before GenerateJsonForContents, which reads strGameProductId.
    strGameProductId = detailGoogleMarket.GetStrMpgGameProductId();
    String strMarketPurchaseJson = detailGoogleMarket.GetStrOriginalJson();
    String strSignature = detailGoogleMarket.GetStrSignature();
    String strDevPayload = detailGoogleMarket.GetStrDeveloperPayload();

    jsoJarvisPurchaseReceipt = GenerateJsonForContents(strMarketPurchaseJson,
              strSignature,
              strDevPayload,
              amtItemMetaLocalPrice,
              strItemMetaLocalCurrency);
    // The same details text is parsed on its own so the payload check can read its
    // "developerPayload" field.
    jsoOriginalMarketResponsePurchaseDetails = GenerateJsonForOriginalPurchaseDetails(strMarketPurchaseJson);
  }
//---ctor


//=============================================================================
  public GPMJarvisPurchaseReceipt(String gameProductId,
                                  String strPurchaseDetails,
                                  String strPurchaseSignature,
                                  String strDevPayloadCode,
                                  float amtItemMetaLocalPrice,
                                  String strItemMetaLocalCurrency){

    // Same order requirement as the other constructor: the id is needed inside
    // GenerateJsonForContents.
    strGameProductId = gameProductId;
    jsoJarvisPurchaseReceipt = GenerateJsonForContents(strPurchaseDetails,
                                                       strPurchaseSignature,
                                                       strDevPayloadCode,
                                                       amtItemMetaLocalPrice,
                                                       strItemMetaLocalCurrency);

    jsoOriginalMarketResponsePurchaseDetails = GenerateJsonForOriginalPurchaseDetails(strPurchaseDetails);
  }
  //---ctor

  //=============================================================================
  //----private default ctor
  private GPMJarvisPurchaseReceipt(String strMpgGameProductId){
    // Sets only the final id; ReconstructReceipt fills both JSON fields right after.
    strGameProductId = strMpgGameProductId;
  }
  //---private default ctor -- intended for reconstruction

//=============================================================================
  final static public GPMJarvisPurchaseReceipt ReconstructReceipt(String strReconstructJarvisReceiptFromOwnJson){

    // The method is static, so it cannot use the instance logger and makes one for the class.
    Logger myLog = LoggerFactory.getLogger(GPMJarvisPurchaseReceipt.class);

    myLog.trace("Reconstructing jarvis purchase receipt from:\n" + strReconstructJarvisReceiptFromOwnJson);

    JSONObject jsoJarvisReceipt;
    try{
      jsoJarvisReceipt = new JSONObject(strReconstructJarvisReceiptFromOwnJson);
    }
    catch( JSONException except ){
      //give up, we can't reconstruct
      myLog.warn("Jarvis receipt reconstruction error");
      // Unparseable input gives a null receipt instead of a half-built one.
      return null;
    }

    JSONObject jsoSuccessfulPurchaseInfo;
    // Expects the root key written by GenerateJsonForContents; optJSONObject returns null when
    // that key is missing.
    jsoSuccessfulPurchaseInfo = jsoJarvisReceipt.optJSONObject(JROOT_PurchaseSuccessful);
    final String strGameProductId = jsoSuccessfulPurchaseInfo.optString(JKEY_GameProductId);
    // The product id comes from the receipt text itself, not from a caller argument.
    GPMJarvisPurchaseReceipt receipt = new GPMJarvisPurchaseReceipt(strGameProductId);
    // The parsed receipt is adopted as is rather than regenerated, so signature, payload code and
    // price meta stay exactly as they were in the text.
    receipt.jsoJarvisPurchaseReceipt = jsoJarvisReceipt;

    // optString returns the stored details string, which is then parsed back into an object below.
    String strOriginalMarketReponse = jsoSuccessfulPurchaseInfo.optString(JNODE_PurchaseDetails);
    receipt.jsoOriginalMarketResponsePurchaseDetails = receipt.GenerateJsonForOriginalPurchaseDetails(strOriginalMarketReponse);

    return receipt;
  }
//===Use to reconstruct receipt

  /*========================================================================*/
  //PURPOSE: Generates Jarvis Purchase Receipt in consistent format
  private JSONObject GenerateJsonForContents(String strGoogleMarketPurchaseDetailsJson,
                                             String strPurchaseSignature,
                                             String strDevPayloadCode,
                                             float amtItemMetaLocalPrice,
                                             String strItemMetaLocalCurrency){

    // Skips building the multi-line message when trace logging is off.
    if( log.isTraceEnabled() ){

      String strSignatureLine = ("\n        Signature:" + strPurchaseSignature);
      String strPayloadLine   = ("\n      Dev Payload:" + strDevPayloadCode );
      String strDetailsLine   = ("\n   Market Details:" + strGoogleMarketPurchaseDetailsJson );

      log.trace("Generating Jarvis Purchase Receipt from: " + strSignatureLine + strPayloadLine + strDetailsLine );
    }

    JSONObject jsoMpgPurchaseResults = new JSONObject();
    JSONObject jsoNodeSuccess = new JSONObject();

    try {
      // Stored as the raw string, so serialization escapes it as a JSON string value and the
      // original text survives a round trip.
      jsoNodeSuccess.put(JNODE_PurchaseDetails, strGoogleMarketPurchaseDetailsJson);
      jsoNodeSuccess.put(JKEY_PurchaseSignature, strPurchaseSignature);
      jsoNodeSuccess.put(JKEY_PurchaseMpgDevPayloadKeyCode, strDevPayloadCode);
      jsoNodeSuccess.put(JKEY_GameProductId, strGameProductId);

      JSONObject jsoNodeItemMeta = new JSONObject();
      jsoNodeItemMeta.put(JKEY_ItemPriceLocal_flt, amtItemMetaLocalPrice);
      jsoNodeItemMeta.put(JKEY_ItemPriceLocalCurrencyCode_str, strItemMetaLocalCurrency);
      jsoNodeSuccess.put(JNODE_ProductItemMeta_jso, jsoNodeItemMeta);

      // Resulting shape: {"PurchaseSuccessful_jso":{"PurchaseDetailsUnaltered_jso":"<details
      // text>","PurchaseSignature_str":...,"PurchaseMpgDevPayloadKeyCode_str":...,"GameProductId_str":...,"ProductItemMeta_jso":{"ItemLocalPrice_flt":...,"ItemLocalCurrencyCode_str":...}}}.
      jsoMpgPurchaseResults.put(JROOT_PurchaseSuccessful, jsoNodeSuccess);

    } catch (JSONException except) {
      //Leave it null so we can handle any errors externally
      log.warn("Error creating purchase receipt");
      // Any partly filled nodes are dropped and the caller receives null.
      jsoMpgPurchaseResults = null;
    }
    return jsoMpgPurchaseResults;
  }
//===GenerateJsonForContents

  /*========================================================================*/
  //PURPOSE: To get generated purchase receipt info JSON string
  public String GetStrJarvisPurchaseReceiptJson(){
    String strPurchaseReceiptJson;
    // This text is the form ReconstructReceipt accepts.
    strPurchaseReceiptJson = jsoJarvisPurchaseReceipt.toString();
    return strPurchaseReceiptJson;
  }
//===GetStrJarvisPurchaseReceiptJson

  /*========================================================================*/
  //PURPOSE: To get only original purchase information
  public JSONObject GetOnlyOriginalMarketPurchaseDetailsOnly(){
    // Returns the stored object itself, so a caller's edits also change what the payload check
    // later reads.
    return jsoOriginalMarketResponsePurchaseDetails;
  }
//===GetOnlyOriginalMarketPurchaseDetailsOnly

  /*========================================================================*/
  //PURPOSE: Retrieve only purchase signature stored in this receipt
  public String GetReceiptSignature() {
    // Gives "" when the signature key is absent.
    return jsoJarvisPurchaseReceipt.optJSONObject(JROOT_PurchaseSuccessful).optString(JKEY_PurchaseSignature);
  }
//=== GetReceiptSignature

  /*========================================================================*/
  //PURPOSE: Retrieve only game product id stored in this receipt
  public String GetReceiptMpgGameProductId(){
    String strGameProdId;
    strGameProdId = jsoJarvisPurchaseReceipt.optJSONObject(JROOT_PurchaseSuccessful).optString(JKEY_GameProductId);
    return strGameProdId;
  }
//---GetReceiptMpgGameProductId

  /*========================================================================*/
  //PURPOSE: To determine if MPG Dev Payload Code matches between system and market receipt
  public boolean AreReceiptDevPayloadCodesCompatible(){
    boolean isMatch;

    // optString yields "" when the key is missing, and so does the read of "developerPayload"
    // below.
    String strIndy = jsoJarvisPurchaseReceipt.optJSONObject(JROOT_PurchaseSuccessful)
            .optString(JKEY_PurchaseMpgDevPayloadKeyCode);
    String strEmbed = jsoOriginalMarketResponsePurchaseDetails.optString(JKEY_developerPayload);
    // compareTo of 0 means the strings are equal character for character; for example "abc" and
    // "abc" match, "abc" and "ABC" do not, and two missing values ("" and "") also match.
    if(strIndy.compareTo(strEmbed)==0){
      isMatch = true;
    }
    else{
      isMatch = false;
    }

    if(isMatch){
      log.trace("Payload matches");
    }
    else{
      log.warn("Payload mismatch");
    }

    return isMatch;
  }
//===AreReceiptDevPayloadCodesCompatible


  /*========================================================================*/
  //PURPOSE: To generate json equivalent of an original in-app receipt
  private JSONObject GenerateJsonForOriginalPurchaseDetails(String strPurchaseDetails){
    log.trace("Generating market purchase details from:\n" + strPurchaseDetails);

    // Stays null when parsing fails, and that null is what the receipt stores.
    JSONObject jsoDeets = null;
    try {
      jsoDeets = new JSONObject(strPurchaseDetails);
    }
    catch(JSONException except){
      log.warn("Error parsing original purchase details");
    }
    return  jsoDeets;
  }
  //---GenerateJsonForOriginalPurchaseDetails

}
//---class
