/*
 * Stand-in for the Play Store's in-app billing service (bound with com.android.vending.billing.InAppBillingService.BIND
 * in package com.android.vending; the Play Store is not present here). It answers as for a player who pays nothing:
 * billing supported; every asked item's details at the one price below; buying BILLING_UNAVAILABLE; nothing owned;
 * consuming ITEM_NOT_OWNED. Its answers are the public methods of Billing, which only tests override.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {

    /** The one price every item has: 0.99 US dollars. */
    public static final String PRICE = "$0.99";
    public static final long PRICE_AMOUNT_MICROS = 990000;
    public static final String PRICE_CURRENCY_CODE = "USD";

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    @Override
    public IBinder onBind(Intent intent) {
        return new Billing();
    }

    /** The service's answers. */
    public static class Billing extends IInAppBillingService.Stub {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("productId", sku);
                item.put("type", type);
                item.put("price", PRICE);
                item.put("price_amount_micros", PRICE_AMOUNT_MICROS);
                item.put("price_currency_code", PRICE_CURRENCY_CODE);
                item.put("title", sku);
                item.put("description", sku);
                details.add(new JSONObject(item).toString());
            }
            Bundle answer = response(RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return response(RESULT_BILLING_UNAVAILABLE);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = response(RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return RESULT_ITEM_NOT_OWNED;
        }

        protected static Bundle response(int code) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", code);
            return answer;
        }
    }
}
