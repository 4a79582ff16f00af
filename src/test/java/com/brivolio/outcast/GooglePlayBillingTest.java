/*
 * Checks the engine's billing requests end to end. Each test launches the app with a chosen
 * billing service and creates a transaction with jniMarketTransactionCreate. It then sends the
 * query bridge call with that id and reads the answer line printed for native. The purchase and
 * recovery tests run the price query first, as the engine does. PaidBilling supplies a buy intent,
 * owned purchases and consumption, and DeliverPurchaseResult answers the purchase screen through
 * the activity result. Answers start with 20 on success and 21 on failure. The last test checks
 * the advertising id path with no ad service present.
 */
package com.brivolio.outcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.InAppBillingService;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGoogleMarketManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Billing requests of the engine through BridgeGoogleBilling to the registered
 * MPGGoogleMarketManager and the Play Store's billing service; the advertising id through
 * MPGGooglePlayManager.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest
{
    // BridgeGoogleBilling's transaction types
    private static final int PRICES = 101, BUY_CONSUMABLE = 102, RECOVER = 104;

    /**
     * Two consumables: marketId is what the billing service is asked about, and id is the name
     * native uses in requests and answers.
     */
    private static final String PRODUCTS = "{\"ProductsRules\":{\"aos\":["
            + "{\"id\":\"gems_small\",\"marketId\":\"com.store.gems_small\",\"isDurable\":false},"
            + "{\"id\":\"gems_big\",\"marketId\":\"com.store.gems_big\",\"isDurable\":false}]}}";

    /**
     * Set by Launch; End calls it unguarded, so every test here must launch first.
     */
    private AppHarness app;
    private MPGGoogleMarketManager market;

    @After
    public void End()
    {
        app.End();
    }

    private void Launch(InAppBillingService.Billing billing)
    {
        app = AppHarness.Launch(billing);
        market = app.Worker(MPGGoogleMarketManager.MOD_TAG);
    }

    /**
     * Returns the transaction id that later calls and answer lines are keyed by.
     */
    private int Create(int type, String payload)
    {
        return AppHarness.<Integer>CallFromNative(market, "jniMarketTransactionCreate", type, payload);
    }

    /** What native was told for this transaction after the id, e.g. "20, {...}". */
    private String NativeAnswer(String method, int tid)
    {
        // Example: for tid 7 the line "native BridgeGoogleBilling.jniX(7, 20, {...})" yields "20,
        // {...}", with the prefix and the closing parenthesis removed.
        String start = "native BridgeGoogleBilling." + method + "(" + tid + ", ";
        // Waits up to ten seconds for the answer, then uses only the first matching line.
        assertTrue(method + " never reached native", app.RunUntil(() -> !AppHarness.Printed(start).isEmpty(), 10_000));
        String line = AppHarness.Printed(start).get(0);
        return line.substring(start.length(), line.length() - 1);
    }

    /** Runs the price query for PRODUCTS, as the engine does before it sells anything. */
    private String Prices(String productsJson)
    {
        // Price queries carry an empty payload.
        int tid = Create(PRICES, "");
        AppHarness.CallFromNative(market, "jniMarketQueryLocalizedProductInfo", tid, productsJson);
        return NativeAnswer("jniMarketResponseLocalizedProductInfo", tid);
    }

    @Test
    public void PricesComeBackWithLocalPricesOrAsTheOriginalJson() throws Exception
    {
        Launch(new InAppBillingService.Billing());

        String answer = Prices(PRODUCTS);
        assertTrue(answer, answer.startsWith("20, "));
        // substring(4) drops the leading "20, ".
        JSONArray aos = new JSONObject(answer.substring(4)).getJSONObject("ProductsRules").getJSONArray("aos");
        assertEquals(2, aos.length());
        // Products come back in the order sent, each with a local price, a formatted price and an
        // ISO 4217 currency code added.
        for (int i = 0; i < aos.length(); i++)
        {
            JSONObject product = aos.getJSONObject(i);
            assertEquals(i == 0 ? "com.store.gems_small" : "com.store.gems_big", product.getString("marketId"));
            assertEquals(0.99, product.getDouble("_AosGpMktPriceLocal_flt"), 1e-6);
            assertEquals("$0.99", product.getString("_AosGpMktPriceLocalFormat_str"));
            assertEquals("USD", product.getString("_AosGpMktPriceCurrencyCodeIso4217_str"));
        }

        // The service takes at most 20 ids a query: none or more come back unchanged, as failure.
        String none = "{\"ProductsRules\":{\"aos\":[]}}";
        assertEquals("21, " + none, Prices(none));
        StringBuilder many = new StringBuilder("{\"ProductsRules\":{\"aos\":[");
        // Builds 21 entries, p0 to p20, one past the limit.
        for (int i = 0; i < 21; i++)
            many.append(i == 0 ? "" : ",").append("{\"id\":\"p").append(i).append("\",\"marketId\":\"m").append(i).append("\"}");
        many.append("]}}");
        assertEquals("21, " + many, Prices(many.toString()));
    }

    /** Prices above 2147 units, common in some currencies, keep their value; a failed query goes to crash reporting. */
    @Test
    public void LargePriceKeepsItsValueAndAFailedQueryIsReported() throws Exception
    {
        // A one-slot array, so the anonymous class can read a flag that the test flips later.
        boolean[] serviceGone = { false };
        Launch(new InAppBillingService.Billing()
        {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            {
                if (serviceGone[0])
                    GooglePlayBillingTest.<RuntimeException>Throw(new RemoteException("billing service gone"));
                Bundle answer = super.getSkuDetails(apiVersion, packageName, type, skusBundle);
                ArrayList<String> details = new ArrayList<>();
                for (String item : answer.getStringArrayList("DETAILS_LIST"))
                    details.add(item.replace("990000", "3000000000"));
                answer.putStringArrayList("DETAILS_LIST", details);
                return answer;
            }
        });

        String answer = Prices(PRODUCTS);
        JSONObject product = new JSONObject(answer.substring(4)).getJSONObject("ProductsRules").getJSONArray("aos").getJSONObject(0);
        assertEquals(3000.0, product.getDouble("_AosGpMktPriceLocal_flt"), 1e-3);

        // From here getSkuDetails throws; the query must answer 21, and the exception must be
        // logged exactly once.
        serviceGone[0] = true;
        assertTrue(Prices(PRODUCTS).startsWith("21, "));
        assertEquals(List.of("crashlytics logException(android.os.RemoteException: billing service gone)"),
                AppHarness.Printed("crashlytics logException("));
    }

    @Test
    public void UnpaidPurchaseAnswers21WithNoReceipt()
    {
        Launch(new InAppBillingService.Billing());
        Prices(PRODUCTS);

        int tid = Create(BUY_CONSUMABLE, "payload-1");
        // With the plain billing service the purchase must fail, and the answer ends with an empty
        // receipt after the product id.
        AppHarness.CallFromNative(market, "jniMarketQueryPurchaseProduct", tid, "gems_small");

        assertEquals("21, gems_small, ", NativeAnswer("jniMarketResponseProductPurchaseResult", tid));
        // The purchase errand leaves its own breadcrumb in the crash reporter's trail.
        List<String> trails = AppHarness.Printed("crashlytics setString(LastCrumb, ");
        // Only the latest breadcrumb matters: it must name the purchase errand and not the consume
        // one.
        String trail = trails.get(trails.size() - 1);
        assertTrue(trail, trail.contains("\"Event\":\"IabErrandPurchase\"") && !trail.contains("IabErrandConsume"));
    }

    @Test
    public void PaidPurchaseGivesReceiptThenConsumesAndRefusesAForeignPayload() throws Exception
    {
        PaidBilling billing = new PaidBilling();
        Launch(billing);
        Prices(PRODUCTS);

        int tid = Create(BUY_CONSUMABLE, "payload-1");
        AppHarness.CallFromNative(market, "jniMarketQueryPurchaseProduct", tid, "gems_small");
        // payload-1 matches this transaction's payload, so the delivered data counts as its
        // purchase.
        String data = PurchaseData("payload-1", "token-1");
        DeliverPurchaseResult(null, data);

        // The buy intent is requested for the market id, not the game id, with the transaction's
        // payload.
        assertEquals(Collections.singletonList("com.store.gems_small payload-1"), billing.asked);
        String answer = NativeAnswer("jniMarketResponseProductPurchaseResult", tid);
        assertTrue(answer, answer.startsWith("20, gems_small, "));
        // The receipt keeps the purchase data verbatim with the signature, the payload and the
        // game id, plus the price meta from the earlier price query.
        JSONObject receipt = new JSONObject(answer.substring("20, gems_small, ".length())).getJSONObject("PurchaseSuccessful_jso");
        assertEquals(data, receipt.getString("PurchaseDetailsUnaltered_jso"));
        assertEquals("signature", receipt.getString("PurchaseSignature_str"));
        assertEquals("payload-1", receipt.getString("PurchaseMpgDevPayloadKeyCode_str"));
        assertEquals("gems_small", receipt.getString("GameProductId_str"));
        assertEquals(0.99, receipt.getJSONObject("ProductItemMeta_jso").getDouble("ItemLocalPrice_flt"), 1e-6);
        assertEquals("USD", receipt.getJSONObject("ProductItemMeta_jso").getString("ItemLocalCurrencyCode_str"));

        AppHarness.CallFromNative(market, "jniMarketQueryConsumePurchase", tid, "gems_small");
        assertEquals("20, gems_small", NativeAnswer("jniMarketResponseProductConsumeResult", tid));
        // Consumption must use the token taken from the purchase data.
        assertEquals(Collections.singletonList("token-1"), billing.consumed);

        // Purchase data carrying another transaction's payload is not this purchase.
        ShadowActivity.IntentSenderRequest first = shadowOf(app.activity).getLastIntentSenderRequest();
        int other = Create(BUY_CONSUMABLE, "payload-2");
        AppHarness.CallFromNative(market, "jniMarketQueryPurchaseProduct", other, "gems_small");
        // Data that still carries payload-1, delivered to the payload-2 transaction, must be
        // answered with 21.
        DeliverPurchaseResult(first, PurchaseData("payload-1", "token-2"));
        assertTrue(NativeAnswer("jniMarketResponseProductPurchaseResult", other).startsWith("21, gems_small, "));
    }

    @Test
    public void RecoveryWithNothingOwnedDetects20AndEmptyThenConsumePhaseAnswers21()
    {
        Launch(new InAppBillingService.Billing());
        Prices(PRODUCTS);

        int tid = Create(RECOVER, "payload-r");
        AppHarness.CallFromNative(market, "jniMarketQueryRecoveryCheckForUnconsumedConsumables", tid);
        // "{}" is the empty unconsumed set that native hands back to the consume phase.
        assertEquals("20, {}", NativeAnswer("jniMarketResponseRecoveryCheckForUnconsumedConsumables", tid));

        // Nothing to consume: the transaction's no-op answers failure, as the code means it to.
        AppHarness.CallFromNative(market, "jniMarketQueryRecoveryConsumeUnconsumedConsumables", tid, "{}");
        assertEquals("21", NativeAnswer("jniMarketResponseRecoveryConsumedUnconsumedConsumables", tid));
    }

    @Test
    public void RecoveryReportsAnOwnedConsumableAsAReceiptAndConsumesIt() throws Exception
    {
        PaidBilling billing = new PaidBilling();
        // Data that is not JSON comes first; it must still come back in a success answer as the
        // raw text.
        billing.owned = "unreadable purchase data";
        Launch(billing);
        Prices(PRODUCTS);

        int unreadable = Create(RECOVER, "payload-u");
        AppHarness.CallFromNative(market, "jniMarketQueryRecoveryCheckForUnconsumedConsumables", unreadable);
        // Purchase data that is not JSON is still reported, as the raw text the store gave.
        String reported = NativeAnswer("jniMarketResponseRecoveryCheckForUnconsumedConsumables", unreadable);
        assertTrue(reported, reported.startsWith("20, ") && reported.contains("unreadable purchase data"));

        billing.owned = PurchaseData("payload-old", "token-old");
        int tid = Create(RECOVER, "payload-r");
        AppHarness.CallFromNative(market, "jniMarketQueryRecoveryCheckForUnconsumedConsumables", tid);
        String answer = NativeAnswer("jniMarketResponseRecoveryCheckForUnconsumedConsumables", tid);
        assertTrue(answer, answer.startsWith("20, "));
        // The text after "20, " goes back to the consume phase unchanged.
        String unconsumed = answer.substring(4);
        // UnconsumedPurchases_jsa holds each receipt as a JSON string, which is why it is read
        // with getString and then parsed again.
        JSONArray receipts = new JSONObject(unconsumed).getJSONArray("UnconsumedPurchases_jsa");
        assertEquals(1, receipts.length());
        JSONObject receipt = new JSONObject(receipts.getString(0)).getJSONObject("PurchaseSuccessful_jso");
        assertEquals("gems_small", receipt.getString("GameProductId_str"));
        assertEquals(billing.owned, receipt.getString("PurchaseDetailsUnaltered_jso"));
        assertEquals("payload-old", receipt.getString("PurchaseMpgDevPayloadKeyCode_str"));

        AppHarness.CallFromNative(market, "jniMarketQueryRecoveryConsumeUnconsumedConsumables", tid, unconsumed);
        assertEquals("20", NativeAnswer("jniMarketResponseRecoveryConsumedUnconsumedConsumables", tid));
        // The owned purchase's token is the only one consumed.
        assertEquals(Collections.singletonList("token-old"), billing.consumed);
    }

    @Test
    public void AbsentAdServiceTellsNativeAnEmptyLimitedIdOnce()
    {
        Launch(new InAppBillingService.Billing());

        // Once the first call has been seen, running two seconds more gives any repeated call time
        // to show up.
        assertTrue(app.NativeSaid("BridgeGooglePlay.jniGPInfoAdvertId("));
        app.Run(2_000);
        // The id is empty and followed by true, in exactly one line.
        assertEquals(Collections.singletonList("native BridgeGooglePlay.jniGPInfoAdvertId(, true)"),
                AppHarness.Printed("native BridgeGooglePlay.jniGPInfoAdvertId("));
    }

    /** Throws a checked exception that the overridden stand-in method does not declare, as the remote call may. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void Throw(Throwable e) throws E
    {
        // The cast is erased, so any throwable passes through; callers choose RuntimeException for
        // E so the compiler asks for no throws clause.
        throw (E) e;
    }

    /** The Play Store's purchase data for gems_small, as its purchase screen returns it. */
    private String PurchaseData(String payload, String token) throws Exception
    {
        // productId is the market id for gems_small, and purchaseState is 0; payload and token
        // vary so that tests can tell purchases apart.
        return new JSONObject().put("orderId", "GPA.1").put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                .put("productId", "com.store.gems_small").put("purchaseTime", 1L).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", token).toString();
    }

    /** Waits for the purchase screen (a request other than the previous one) and answers as the Play Store does. */
    private void DeliverPurchaseResult(ShadowActivity.IntentSenderRequest previous, String data)
    {
        ShadowActivity shadow = shadowOf(app.activity);
        // Compares by identity with the previous request; a null previous accepts the first
        // request seen.
        assertTrue(app.RunUntil(() -> shadow.getLastIntentSenderRequest() != null && shadow.getLastIntentSenderRequest() != previous, 10_000));
        // RESPONSE_CODE 0 with RESULT_OK and the data and signature extras form a successful
        // purchase screen answer.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "signature");
        // Answers under the request code of the latest request, so the market matches the result
        // to its launch.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
    }

    /** The Play Store's billing service for a player who pays: test code only. */
    static class PaidBilling extends InAppBillingService.Billing
    {
        /**
         * The synchronized wrappers keep additions consistent if the service is called from more
         * than one thread; the entries record each buy-intent request as market id and payload.
         */
        final List<String> asked = Collections.synchronizedList(new ArrayList<>());
        /**
         * The tokens passed to consumePurchase, in call order.
         */
        final List<String> consumed = Collections.synchronizedList(new ArrayList<>());
        /** Purchase data of an owned, unconsumed gems_small, or null. */
        String owned;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
        {
            asked.add(sku + " " + developerPayload);
            Bundle answer = response(InAppBillingService.RESULT_OK);
            // The market launches this intent from the activity, which gives DeliverPurchaseResult
            // a request to answer.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending"), 0));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
        {
            Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
            // When owned is set, each of the three parallel lists gains one entry, with item, data
            // and signature at the same index.
            if (owned != null)
            {
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("com.store.gems_small")));
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(owned)));
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("signature")));
            }
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
        {
            // Records every token and always reports success.
            consumed.add(purchaseToken);
            return InAppBillingService.RESULT_OK;
        }
    }
}
