package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds lookup tables from the ProductsRules.aos array. The entry nodes stored here are the same
 * objects held in jsoGameProductInfoModified, so price writes show up in GetUpdatedProductsJson.
 */
public class GPMJarvisProductJsonParser {

  //=====        Members       ====================================*/
  private final Logger log = LoggerFactory.getLogger(getClass());

  private String strGameProductInfo_OriginalJson;
  private JSONObject jsoGameProductInfoModified;

  private final HashMap<String,String> mapGameProductToMarketItemIds = new HashMap<>(); //<MPG_Product_ID, AOS_MARKET_ID>
  private final HashMap<String,String> mapMarketItemToGameProductIds = new HashMap<>(); //<AOS_MARKET_ID, MPG_Product_ID>
  private final HashMap<String,JSONObject> mapProductEntryNodes = new HashMap<>(); //<MPG_Product_ID, PROD_ENTRY_NODE>
  private final ArrayList<String> listMarketItemIdAos = new ArrayList<>(); //<AOS_MARKET_ID>
  private final HashMap<String,Boolean> mapProductDurability = new HashMap<>(); //<MPG_Product_ID, IS_DURABLE>

  //=====    End   Members     ====================================*/

  //=====        Reserved Constants       ====================================*/

  static public final String NODE_ProductId = "id";
  static public final String NODE_ProductRules = "ProductRules";

  //=====    End   Reserved Constants     ====================================*/

//=====        Formatters      ====================================*/
  static private final DecimalFormat fmtPrice = new DecimalFormat("0.00");
//=============================================================================
  public GPMJarvisProductJsonParser(){}
//--ctor


  /*========================================================================*/
  //PURPOSE: Converts input string into a parsed JSONObject
  //NOTE: Call this function first to init the mapping tables
  public void InitializeFromJarvisJson(String strProductInfoJson){
    strGameProductInfo_OriginalJson = strProductInfoJson;
    // Malformed text returns null here, and the extraction on the next line then throws
    // NullPointerException. The input must be a JSON object.
    jsoGameProductInfoModified = ParseJarvisProductInfo(strProductInfoJson);
    ExtractProductIdMappings(jsoGameProductInfoModified);
  }
//===    InitializeFromJarvisJson()   ======================================*/

  /*========================================================================*/
  //PURPOSE: To get the products JSON text originally passed into InitializeFromJarvisJson
  //NOTE: DO NOT CALL BEFORE InitializeFromJarvisJson
  public String GetOriginalProductsJson(){
    return strGameProductInfo_OriginalJson;
  }
  //===   GetOriginalProductsJson    ======================================*/

  /*========================================================================*/
  //PURPOSE: To get the products JSON text after it has been modified
  public String GetUpdatedProductsJson(){
    // Throws NullPointerException if called before InitializeFromJarvisJson.
    String strModified = jsoGameProductInfoModified.toString();
    log.trace("Updated products.JSON\n{}", strModified);
    return strModified;
  }
  //===    GetUpdatedProductsJson   ======================================*/

  /*========================================================================*/
  //Purpose: Prepare a product JSON for parsing into info that we use
  private JSONObject ParseJarvisProductInfo(String strProductInfoJson){
    log.trace("Parsing jarvis products");
    JSONObject jsoParsed = null;
    try{
      jsoParsed = new JSONObject(strProductInfoJson);
    }
    catch( JSONException except ){
      //fatal error parsing json, result stays null
    }
    return jsoParsed;
  }
  //===    ParseJarvisProductInfo   ======================================*/

  /*========================================================================*/
  //PURPOSE: To process into tables for quick and easy lookup
  private void ExtractProductIdMappings(JSONObject jsoProductsRoot){
    log.trace("Extracting pertinent info from jarvis products");
    JSONObject jsoEntry;

    // Needs both a ProductsRules object and an aos array inside it. If either is missing, the
    // chained call or length() throws NullPointerException.
    JSONArray jsaProdsRulesAosEntries = jsoProductsRoot.optJSONObject(GPMJarvisProductEntry.NODE_ProductsRules).optJSONArray(GPMJarvisProductEntry.NODE_ProductsRulesAos);

    // Clearing first makes a second initialization replace the tables instead of merging into
    // them.
    mapGameProductToMarketItemIds.clear();
    mapMarketItemToGameProductIds.clear();
    mapProductEntryNodes.clear();
    listMarketItemIdAos.clear();
    mapProductDurability.clear();

    final int numEntry = jsaProdsRulesAosEntries.length();
    String strGameProductId;
    String strMarketItemId;
    boolean isDurable;
    for(int ixProd = 0; ixProd < numEntry; ixProd++){
      // A non-object element gives null here, and the next line then throws.
      jsoEntry = jsaProdsRulesAosEntries.optJSONObject(ixProd);
      strGameProductId = jsoEntry.optString(GPMJarvisProductEntry.NODEKEY_id);
      strMarketItemId = jsoEntry.optString(GPMJarvisProductEntry.NODEKEY_idAosGp);
      isDurable = jsoEntry.optBoolean(GPMJarvisProductEntry.NODEKEY_isDurable);
      log.trace("Mapping '" + strGameProductId + "' with '" + strMarketItemId + "'");
      // A repeated id or market id overwrites the earlier mapping, while the list below keeps
      // every occurrence. An entry with no id is stored under the empty string.
      mapGameProductToMarketItemIds.put(strGameProductId, strMarketItemId);
      mapMarketItemToGameProductIds.put(strMarketItemId, strGameProductId);
      mapProductEntryNodes.put(strGameProductId, jsoEntry );
      listMarketItemIdAos.add(strMarketItemId);
      mapProductDurability.put(strGameProductId, isDurable);
    }
  }
  //---ExtractProductIdMappings

  /*========================================================================*/
  //PURPOSE: To get the array list to send to google market for info retrieval
  //NOTE: Call InitializeFromJarvisJson first!!!
  public ArrayList<String> GetMarketItemIdAosList(){
    // Returns the parser's own list, so a caller that changes it changes the table.
    return listMarketItemIdAos;
  }
  //---GetMarketItemIdAosList

  /*========================================================================*/
  //PURPOSE: To retrieve the AOS Google Play Market Item ID using the
  //         MPG (Magic Pixel Games) Product Id.
  public String GetAosMarketItemId(String strGameProductId){

    String strMktId = mapGameProductToMarketItemIds.get(strGameProductId);
    return strMktId;
  }
  //--GetAosMarketItemId

  /*========================================================================*/
  //PURPOSE: To get the MPG Product Id corresponding with the AOS
  //         Google Play Market Item Id returned from a purchase request.
  public String GetGameProductId(String strAosMarketItemId){

    String strProdId = mapMarketItemToGameProductIds.get(strAosMarketItemId);
    return  strProdId;
  }
  //---GetGameProductId

  //========================================================================*/
  //PURPOSE:Update price value with real market value using MPG Product ID
  public void SetItemLocalizedPrice(String strGameProductId,
                                    float amtPriceLocal,
                                    String strPriceLocalFormatted,
                                    String strCurrencyCode){

    // The id must be in the table. An unknown id gives null, and the put below throws
    // NullPointerException, or the trace dump does first.
    JSONObject jsoProdEntry = mapProductEntryNodes.get(strGameProductId);

    if( log.isTraceEnabled() ){
        String strUpdating = ("Updating '" + strGameProductId +"' entry");
        // "0.00" always shows two decimals, for example 4.5 becomes "4.50".
        String strPriceLine = ("\n    with price: '" + fmtPrice.format(amtPriceLocal) + "'");
        String strFormattedLine = ("\n     formatted: '" + strPriceLocalFormatted + "'");
        String strCurrencyLine = ("\n      currency: '" + strCurrencyCode + "'");
        String strNodeLine = ("\nAccessing Node: \n" + jsoProdEntry.toString());
        log.trace(strUpdating + strPriceLine + strFormattedLine + strCurrencyLine + strNodeLine);
    }

    try {
      // org.json rejects NaN or infinite numbers with JSONException. When that happens, none of
      // the three keys is written and only a warning is logged.
      jsoProdEntry.put(GPMJarvisProductEntry.NODE_AosGpMktPriceLocal_flt, amtPriceLocal);
      jsoProdEntry.put(GPMJarvisProductEntry.NODE_AosGpMktPriceLocalFormat_str,strPriceLocalFormatted);
      jsoProdEntry.put(GPMJarvisProductEntry.NODE_AosGpMktPriceCurrencyCodeIso4217_str,strCurrencyCode);
     } catch (JSONException  except) {
        log.warn("Update error: Local price info");
    }
  }
  //---SetItemLocalizedPrice(

  /*========================================================================*/
  //PURPOSE: To get local price of a product using its MPG Product ID
  public float GetItemLocalizedPrice(String strGameProductId) {
    JSONObject jsoProdEntry = mapProductEntryNodes.get(strGameProductId);
    // Before SetItemLocalizedPrice runs, the key is absent and optDouble gives NaN. That case is
    // reported as 0. An unknown id throws NullPointerException.
    float amtPriceLocal = (float)jsoProdEntry.optDouble(GPMJarvisProductEntry.NODE_AosGpMktPriceLocal_flt);
    if(Float.isNaN(amtPriceLocal)){
      log.warn("Invalid localized price detected");
      amtPriceLocal = 0;
    }
    return amtPriceLocal;
  }
  //---GetItemLocalizedPrice(}

  /*========================================================================*/
  //PURPOSE: Retrieve 3digit Currency code (ISO 4217) to display local price
  public String GetItemLocalizedCurrencyCode(String strGameProductId){
    JSONObject jsoProdEntry = mapProductEntryNodes.get(strGameProductId);
    String strCurrencyCode = jsoProdEntry.optString(GPMJarvisProductEntry.NODE_AosGpMktPriceCurrencyCodeIso4217_str);
    // A missing code is only logged. The empty string is still returned.
    if( true == strCurrencyCode.isEmpty() ){
      log.warn("Invalid currency code detected");
    }

    return strCurrencyCode;

  }
  //===    GetItemLocalizedCurrencyCode    ===============================*/

  /*========================================================================*/
  //PURPOSE: To get the durability of a specific item
  public boolean IsItemDurable(String strGameProductId){
    boolean isDurable;

    Boolean boolIsDurable = mapProductDurability.get(strGameProductId);
    // Unboxing throws NullPointerException for an id that was never mapped.
    isDurable = boolIsDurable;
    return isDurable;
  }
//=== IsItemDurable   =================================================*/
}
//--class
