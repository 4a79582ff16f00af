/*
 * Runs the Google Play buy flow for one product and turns its outcome into a purchase receipt and
 * a market response code. Errand_Activate registers the errand as a dialoger under
 * DLGID_PromptProcessFlow and posts a runner to the UI thread. The runner asks the IAB service for
 * a buy intent and launches it with that same id as the request code. Dialoger_ResultDelivery then
 * validates the returned data, builds the receipt with the localized price and currency from the
 * product database, and checks its payload codes. Each launch failure and each result branch calls
 * SetErrandAsDone, and Errand_Dismissed then detaches the dialoger and reports the code.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.ixvinor.MPG.AppLayer.Api.I_MActivity;
import com.ixvinor.MPG.Debug.I_FeedbackerUtils;
import com.ixvinor.MPG.Display.Dialogues.I_Dialoger;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity.GPMGooglePlayIabServerWorkaroundUtils;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisProductJsonParser;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMJarvisPurchaseReceipt;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_PurchaseConsumable;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Errand that launches the Google Play purchase flow for a product and collects the resulting purchase receipt
 * through the dialoger result delivery.
 */

public class GPMErrand_PurchaseItem  implements I_GPMarketErrand, I_Dialoger
{

   /**
    * Used both as the dialoger registration id and as the request code passed to
    * startIntentSenderForResult; Dialoger_ResultDelivery compares the incoming code against it.
    */
   private static final int DLGID_PromptProcessFlow = 205572693;

   /** Cached parameters from the GP Purchase Flow. */
   private GPMJarvisPurchaseReceipt jarvisPurchaseReceipt = null;

   /** To be by definition set at the end of aysnch op. */
   private boolean flagDoneWithErrand = false;

   /**
    * Stays MKTRESPONSE_Error unless the user cancels or the purchase fully verifies.
    */
   enMarketResponseCode responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Error;

   /** Cached value of the purchased item's internal MPG productId. Stored here in parent for the benefit of the nestedClass. */
   private final String strItemGameProductId;

   /** developer payload sent with the purchase request */
   private final String strDevPayloadCode;

   /**
    * The owning transaction; it supplies the storefront, the activity, the product database and
    * the IAB service, and it receives the result.
    */
   private final GPMTransaction_PurchaseConsumable xactScope;


   private I_FeedbackerUtils feedback = null;

   final private Logger log = LoggerFactory.getLogger(getClass());

   public GPMErrand_PurchaseItem( GPMTransaction_PurchaseConsumable xactGpm, String strItemName, String strDevPayloadCodeValue)
   {
      super();
      xactScope = xactGpm;
      strItemGameProductId = strItemName;
      strDevPayloadCode = strDevPayloadCodeValue;

      I_MActivity<? extends Activity> mact = xactScope.GPMktOp_GetGpmStorefront().GetCurrentMActivity();
      // The constructor needs a current MActivity in order to fetch the feedback helper.
      feedback = mact.MAct_GetFeedbackerUtils();
   }

   /**
    * Null until a successful result with both data and signature has been parsed; it stays set
    * even if the payload check then fails.
    */
   public GPMJarvisPurchaseReceipt GetJarvisPurchaseReceipt(){ return jarvisPurchaseReceipt; }


   @Override
   public void Errand_Activate()
   {
      log.trace("Starting Purchase errand Process Flow");
      I_MActivity<? extends Activity> mact = xactScope.GPMktOp_GetGpmStorefront().GetCurrentMActivity();
      // The errand is registered before the buy flow launches so that the flow's result can reach
      // Dialoger_ResultDelivery.
      mact.MAct_GetDialogerManager().AttachDialoger( DLGID_PromptProcessFlow, this);

      feedback.FeedbackerUtils_TrackBreadcrumb( "IabErrandPurchase");
      SpawnPurchaseProcessFlow();
   }

   @Override
   public void Errand_Dismissed()
   {
      I_MActivity<? extends Activity> mact = xactScope.GPMktOp_GetGpmStorefront().GetCurrentMActivity();
      // Detaches with the same id used to attach, then reports the code.
      mact.MAct_GetDialogerManager().DetachDialoger( DLGID_PromptProcessFlow, this);
      xactScope.GPMktOp_ErrandIsDone( this, responseCodeOverall);
   }

   @Override
   public boolean Errand_Update( float dt)
   {
      return flagDoneWithErrand;
   }

   @Override
   public enMarketResponseCode Errand_GetResponseCode()
   {
      return responseCodeOverall;
   }

   //! ## ___________________________________________________ after Purchase Flow complete
   private void SetErrandAsDone( enMarketResponseCode setResponse)
   {
      //! do we have a "final" piece of info to set to our class?
      if( setResponse != null) {responseCodeOverall = setResponse;}

      // Set on every outcome. A null argument keeps the current code, which is how the cancel
      // branch keeps MKTRESPONSE_MsdkUserCancelled while other failures keep MKTRESPONSE_Error.
      flagDoneWithErrand = true;
   }


   //! ## _______________________________________________ purchase prompt and process flow
   private void SpawnPurchaseProcessFlow()
   {
      Activity act = xactScope.GPMktOp_GetGpmStorefront().GetCurrentActivity();
      PurchaseProcessFlowRunner runner = new PurchaseProcessFlowRunner( act, this);
      // The buy intent is fetched and launched inside the runner, on the activity's UI thread.
      act.runOnUiThread( runner);
   }


   //! ## _________________________________________________ I_DIALOGER
   @Override
   public void Dialoger_ResultDelivery( int requestCodeDialogId, int resultCodeFromDialog, Intent dataResultsFromDialog)
   {
      // A mismatch is only logged; the handler still processes the data it was given.
      if( requestCodeDialogId != DLGID_PromptProcessFlow)
      {
         log.warn("Received response from wrong dialog");
      }

      // This check runs before the result code is examined, so a cancel that carries no data ends
      // as MKTRESPONSE_Error, not MKTRESPONSE_MsdkUserCancelled.
      if( dataResultsFromDialog == null)
      {
         log.warn("Bad data in IAB response");
         SetErrandAsDone(null);

      }else if( resultCodeFromDialog != Activity.RESULT_OK) //! RESULT_OK is -1
      {
         log.warn("Purchase Flow Activity error: " +resultCodeFromDialog);
         // For example, RESULT_CANCELED (0) sets MKTRESPONSE_MsdkUserCancelled, while any other
         // code besides RESULT_OK (-1) keeps MKTRESPONSE_Error.
         if( resultCodeFromDialog == Activity.RESULT_CANCELED)
         { responseCodeOverall = enMarketResponseCode.MKTRESPONSE_MsdkUserCancelled; }

         SetErrandAsDone(null);//Indicates it ended plainly, regardless of caused or not.

      }else
      {
         // A missing RESPONSE_CODE extra counts as 0, so an OK result without that extra goes on
         // to check the purchase data.
         int rcPurchase = GPMGooglePlayIabServerWorkaroundUtils.ExtractIntentResponseCode( dataResultsFromDialog);
         if( rcPurchase != /*RESPONSE_OK*/ 0)
         {
            log.warn("Purchase Response indicates Failed Purchase");
            SetErrandAsDone(null);

         }else
         {
            String strPurchaseDetails = dataResultsFromDialog.getStringExtra( "INAPP_PURCHASE_DATA");
            String strPurchaseSignature = dataResultsFromDialog.getStringExtra( "INAPP_DATA_SIGNATURE");


            // Both strings are required to build the receipt; if either is absent, the errand ends
            // with MKTRESPONSE_Error.
            if(  strPurchaseDetails == null
                  || strPurchaseSignature == null)
            {
               log.warn("Purchase data or signature is missing");
               SetErrandAsDone(null);

            }else
            {
               //-------- debug dump
               if( log.isTraceEnabled())
               {
                  String strBarfIntent;
                  strBarfIntent = "\n        Purchase Data: \n" + strPurchaseDetails;
                  strBarfIntent += "\n   Purchase Signature: \n" + strPurchaseSignature;
                  // The trace dump includes all of the intent's extras, not only the two strings.
                  strBarfIntent += "\n      Purchase Extras: \n" + dataResultsFromDialog.getExtras();

                  log.trace("Purchase Flow indicates successful purchase:" + strBarfIntent);

               }//_________ end dump intent details

               MpgGoogleStorefront gpmStorefront = xactScope.GPMktOp_GetGpmStorefront();
               GPMJarvisProductJsonParser jdbProductData  = gpmStorefront.GetJarvisProductsDatabase();
               // Price and currency are looked up in the product database by the game product id,
               // not read from the returned purchase data.
               float  amtMetaLocalPrice = jdbProductData.GetItemLocalizedPrice( strItemGameProductId);
               String strMetaLocalCurrency = jdbProductData.GetItemLocalizedCurrencyCode( strItemGameProductId);

               jarvisPurchaseReceipt = new GPMJarvisPurchaseReceipt( strItemGameProductId, strPurchaseDetails, strPurchaseSignature, strDevPayloadCode, amtMetaLocalPrice, strMetaLocalCurrency);

               //### just self-verify the developer payload codes we got.
               boolean isOkay = jarvisPurchaseReceipt.AreReceiptDevPayloadCodesCompatible();
               // If the payload codes do not match, the errand ends with MKTRESPONSE_Error,
               // although the receipt can still be read through GetJarvisPurchaseReceipt.
               if( !isOkay)
               {
                  SetErrandAsDone(null);
               }else
               {
                  responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Success;
                  SetErrandAsDone(enMarketResponseCode.MKTRESPONSE_Success);
               }

            }//____________ end block data is okay
         }//________________ end block RESPONSE_OK within intent
      }//_______________________ end block RESPONSE_OK normal operation
   }




   //! inner runner class to start up Google Play Purchase Process Flow dialog
   class PurchaseProcessFlowRunner implements Runnable
   {
      final GPMErrand_PurchaseItem parent;
      final Activity act;


      PurchaseProcessFlowRunner( Activity activity, GPMErrand_PurchaseItem parentInst)
      {
         this.act = activity;
         this.parent = parentInst;
      }

      @Override
      public void run()
      {
         //### prepare all the little fiddly bits here
         MpgGoogleStorefront gpmStorefront = parent.xactScope.GPMktOp_GetGpmStorefront();

         Bundle bundlePurchaseFlow = null;

         String strPkgName = act.getPackageName();

         String strMarketItemId;
         GPMJarvisProductJsonParser jdbProductData  = gpmStorefront.GetJarvisProductsDatabase();
         // Maps the game product id to the Google Play item id that getBuyIntent expects.
         strMarketItemId = jdbProductData.GetAosMarketItemId( parent.strItemGameProductId);

         if( parent.log.isTraceEnabled())
         {
            StringBuilder sb = new StringBuilder();
            sb.append("Preparing Intent for purchase: ");
            sb.append( "\n           API_VER: 3");
            sb.append( "\n       PackageName: "+strPkgName);
            sb.append( "\n   Game Product ID: "+parent.strItemGameProductId);
            sb.append( "\n     AOS Market ID: "+strMarketItemId);
            sb.append( "\n  Dev Payload Code: "+parent.strDevPayloadCode);

            parent.log.trace(sb.toString());
         }

         try
         {
            IInAppBillingService iabServices = parent.xactScope.GPMktOp_GetGpmStorefront().GetGoogleIAB();
            // Requests an "inapp" item with API version 3, attaching the developer payload that
            // the receipt later checks.
            bundlePurchaseFlow = iabServices.getBuyIntent( 3, strPkgName, strMarketItemId, "inapp", parent.strDevPayloadCode );

         }catch( RemoteException ex )
         {
            parent.log.warn( "Prep Purchase Flow error - Remote exception");
            parent.feedback.FeedbackerUtils_TrackHandledException( ex);
            SetErrandAsDone( null);

            return; //cant do anything else in this failure condition
         }
         // A bundle without a RESPONSE_CODE extra counts as success here.
         int response = GPMGooglePlayIabServerWorkaroundUtils.ExtractBundleResponseCode(bundlePurchaseFlow);

         if( response != 0)
         {
            // The debug text gives a message for codes 0 to 8 and "Unrecognized Error Code" for
            // any other value.
            parent.log.trace( "Prep Intent error. Unable to buy item. Response: " + GPMGooglePlayIabServerWorkaroundUtils.DBG_GetResponseCodeText( response));

            SetErrandAsDone( null);

            return;
         }


         //---------------- launch the pending intent returned by getBuyIntent()
         PendingIntent intentPurchaseFlow = bundlePurchaseFlow.getParcelable( "BUY_INTENT");
         try
         {
            parent.log.trace("Launching Purchase Flow Activity");

            Integer stubZero = 0;
            // The three zeros are flagsMask, flagsValues and extraFlags, so no intent flags are
            // altered; the result is delivered later under the DLGID_PromptProcessFlow request
            // code.
            act.startIntentSenderForResult( intentPurchaseFlow.getIntentSender(), DLGID_PromptProcessFlow, new Intent(), stubZero, stubZero, stubZero  );
         }catch( IntentSender.SendIntentException ex)
         {
            parent.log.warn("Failure launching purchase flow activity");
            parent.feedback.FeedbackerUtils_TrackHandledException( ex);
            // The flow never started, so the errand ends here with the current code.
            parent.SetErrandAsDone( null);
         }

      }

   }


}
