/*
 * Builds one product record from a single product JSON node by reading fixed keys with org.json
 * opt accessors, so absent keys yield defaults instead of exceptions. The constructor also keeps
 * the node's serialized text and a separately parsed copy of it. The key constants are shared: the
 * product JSON parser reads the same "id", "marketId" and "isDurable" keys and writes the three
 * price keys into product nodes.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPMJarvisProductEntry{

  private final Logger log = LoggerFactory.getLogger(getClass());
  /**
   * Filled in the constructor by reparsing the serialized node, so it is a distinct object from
   * the node passed in; null only if that reparse throws.
   */
  private JSONObject jsoDuplicate = null;

  String strProductId;
  String strProductIdAos;
  String strProductName;
  String strProductDescription;
  String strCategory;
  boolean isDurable;
  int amtQuantity;
  float  amtBaselinePrice;
  String strIcon;
  float  facIconScale;

  float valPriceCost;
  String strFormattedCost;

  /**
   * Snapshot of the node as text at construction; later changes to the node are not reflected
   * here.
   */
  private final String strOriginalEntryAsStringJson;

  static public final String NODEKEY_id = "id";
  static public final String NODEKEY_idAosGp = "marketId";
  static public final String NODEKEY_name = "name";
  static public final String NODEKEY_desc = "desc";
  static public final String NODEKEY_category = "category";
  static public final String NODEKEY_isDurable = "isDurable";
  static public final String NODEKEY_amount = "amount";
  static public final String NODEKEY_usd = "usd";
  static public final String NODEKEY_icon = "icon";
  static public final String NODEKEY_iconScale = "iconScale";

  static public final String NODE_ProductsRules = "ProductsRules";
  static public final String NODE_ProductsRulesAos = "aos";
  static public final String NODE_ProductsRulesIos = "ios";

  /**
   * Keys absent from the source products JSON: the parser's SetItemLocalizedPrice adds them to
   * each product node after market prices arrive.
   */
  static public final String NODE_AosGpMktPriceLocal_flt = "_AosGpMktPriceLocal_flt";
  static public final String NODE_AosGpMktPriceLocalFormat_str = "_AosGpMktPriceLocalFormat_str";
  static public final String NODE_AosGpMktPriceCurrencyCodeIso4217_str = "_AosGpMktPriceCurrencyCodeIso4217_str";

  /*========================================================================*/
  GPMJarvisProductEntry(JSONObject jsoProdEntryNode){

    log.trace("Parsing Entry");

    // optString gives "" for a missing key, so an entry without "id" gets an empty product id
    // rather than null.
    strProductId = jsoProdEntryNode.optString(NODEKEY_id);
    strProductIdAos = jsoProdEntryNode.optString(NODEKEY_idAosGp);
    strProductName = jsoProdEntryNode.optString(NODEKEY_name);
    strProductDescription = jsoProdEntryNode.optString(NODEKEY_desc);
    strCategory = jsoProdEntryNode.optString(NODEKEY_category);
    // Missing keys give false for isDurable and 0 for amount.
    isDurable = jsoProdEntryNode.optBoolean(NODEKEY_isDurable);
    amtQuantity = jsoProdEntryNode.optInt(NODEKEY_amount);
    // optDouble yields NaN for a missing or non-numeric "usd" value, and the float cast keeps NaN.
    amtBaselinePrice = (float)jsoProdEntryNode.optDouble(NODEKEY_usd);
    strIcon = jsoProdEntryNode.optString(NODEKEY_icon);
    facIconScale = (float)jsoProdEntryNode.optDouble(NODEKEY_iconScale);

    strOriginalEntryAsStringJson = jsoProdEntryNode.toString();

    try {
      jsoDuplicate = new JSONObject(strOriginalEntryAsStringJson);
    }
    catch( JSONException except ){
      //SANITY CHECK: Parse error unlikely because we just made the string
      jsoDuplicate = null;
    }
  }
  //--ctor

}
