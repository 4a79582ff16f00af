/*
 * Holds one Google Play SKU detail record taken from the market's JSON text.
 * InitSkuDetailsFromJson parses the text once and copies seven fixed keys into fields; before that
 * call the fields hold placeholder strings and a zero price. The getters return the fields, with
 * GetAmtPrice turning the stored micros into currency units. toString dumps every field for trace
 * logging after a successful parse.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//PURPOSE: Holds a set of acceptable item details in a format usable by our system.
//NOTE: No context necessary
public class GPMMarketItemInfo {

  //=======    Members    ================================================================*/
  private String strProductId;
  private String strType;
  private String strPriceFormatted;
  /**
   * Price in millionths of a currency unit, so 1990000 stands for 1.99.
   */
  private long amtPriceMicros;
  private String strCurrencyCodeIso4217;
  private String strTitle;
  private String strDescription;
  /**
   * Raw SKU text as received; set even when parsing fails.
   */
  private String strOriginalJson;

  private final Logger log = LoggerFactory.getLogger(getClass());
  //=======  End members  ================================================================*/

  //=======  GoogleSKU Node Key Reserved Constants =============================================================================================*/
  static final public String GOOSKU_NODE_productId = "productId";
  static final public String GOOSKU_NODE_type = "type";
  static final public String GOOSKU_NODE_price = "price";
  static final public String GOOSKU_NODE_priceMicros = "price_amount_micros";
  static final public String GOOSKU_NODE_priceCurrencyCodeIso4217 = "price_currency_code";
  static final public String GOOSKU_NODE_title = "title"; //Name of item
  static final public String GOOSKU_NODE_description = "description";

  //=======   End constants       =============================================================================================*/

  //=============================================================================
  //--public ctor
  public GPMMarketItemInfo() {
    // Until parsed, each field holds its own key name rather than null. strOriginalJson stays null.
    strProductId = GOOSKU_NODE_productId;
    strType = GOOSKU_NODE_type;
    strPriceFormatted = GOOSKU_NODE_price;
    //NOTE: Price Micros stay 0 until parsed
    amtPriceMicros = 0;
    // Unlike the other placeholders, this is not the matching key constant.
    strCurrencyCodeIso4217 = "iso4217";
    strTitle = GOOSKU_NODE_title;
    strDescription = GOOSKU_NODE_description;
  }
  //===public ctor


  /*========================================================================*/
  //PURPOSE: To convert json string into internal object
  //NOTE: DO THIS FIRST
  public boolean InitSkuDetailsFromJson(final String strSkuJson) {
    // Recorded before parsing so the raw text is kept even if it turns out not to be valid JSON.
    strOriginalJson = strSkuJson;

    boolean isSuccessful = false;

    log.trace("Parsing SKU details received from Market:\n" + strSkuJson);

    try {
      JSONObject jsoSkuInfo = new JSONObject(strSkuJson);
      // Only the JSONObject constructor can throw here; each opt read gives "" or 0 for a missing
      // key.
      strProductId = jsoSkuInfo.optString(GOOSKU_NODE_productId);
      strType = jsoSkuInfo.optString(GOOSKU_NODE_type);
      strPriceFormatted = jsoSkuInfo.optString(GOOSKU_NODE_price);
      // A long holds the micros of any price; an int would stop at 2147.483647 units.
      amtPriceMicros = jsoSkuInfo.optLong(GOOSKU_NODE_priceMicros);
      strCurrencyCodeIso4217 = jsoSkuInfo.optString(GOOSKU_NODE_priceCurrencyCodeIso4217);
      strTitle = jsoSkuInfo.optString(GOOSKU_NODE_title);
      strDescription = jsoSkuInfo.optString(GOOSKU_NODE_description);
      // Success means only that the text parsed as a JSON object; missing keys still leave "" and
      // 0 in the fields.
      isSuccessful = true;
    }
    catch (JSONException except) {
      //Failed to parse.
      isSuccessful = false;
      // On failure no field but strOriginalJson changes, so earlier values or placeholders remain.
      log.warn("Error reading SKU details");
    }

    if(isSuccessful){
      // Avoids building the full dump string when trace logging is off.
      if(log.isTraceEnabled()){
        log.trace("Details from parse: \n" + toString());
      }
    }

    return isSuccessful;
  }
//--InitSkuDetails

  /*========================================================================*/
  public String GetStrProductId(){return strProductId;}
  public String GetStrType(){return strType;}
  public String GetStrPriceFormatted(){return strPriceFormatted;}
  public float GetAmtPrice(){
    // Multiplying by one millionth turns micros into units: 1990000 becomes about 1.99.
    final float facMicrosToUnits = (float)1e-6;
    // A float holds whole numbers exactly only up to 16777216, so micros above that (prices over
    // 16.777216 units) are rounded by the cast, and the result is an approximation.
    float amtPrice = ((float)amtPriceMicros) * facMicrosToUnits;
    return amtPrice;
  }
  public String GetStrPriceCurrencyCode(){return strCurrencyCodeIso4217;}
  public String GetStrTitle(){return strTitle;}
  public String GetStrDescription(){return strDescription;}
  public String GetStrOriginalJson(){return strOriginalJson;}
  /*==========================================================================*/

  /*========================================================================*/
  //PURPOSE: Debug dump of all fields
  public String toString(){
    // The field dump that the trace log after a successful parse prints.
    return DbgDumpContents();
  }

  private final String DbgDumpContents(){
    final String strFuncName = "GPMMarketItemInfo:";

    String strProductIdLine = "\n           strProductId:" + strProductId;
    String strTypeLine = "\n                strType:" + strType;
    String strPriceFormattedLine = "\n      strPriceFormatted:" + strPriceFormatted;
    String amtPriceMicrosLine = "\n         amtPriceMicros:" + amtPriceMicros;
    String strCurrencyCodeLine = "\n strCurrencyCodeIso4217:" + strCurrencyCodeIso4217;
    String strTitleLine = "\n               strTitle:" + strTitle;
    String strDescriptionLine = "\n         strDescription:" + strDescription;
    // The raw JSON goes on its own line below the label.
    String strOriginalJsonLine = "\n         strOriginalJson:\n" + strOriginalJson;
    return strFuncName + strProductIdLine + strTypeLine + strPriceFormattedLine + amtPriceMicrosLine + strCurrencyCodeLine + strTitleLine + strDescriptionLine + strOriginalJsonLine;

  }
  //===DbgDumpContents

  //=============================================================================
}
//===class
