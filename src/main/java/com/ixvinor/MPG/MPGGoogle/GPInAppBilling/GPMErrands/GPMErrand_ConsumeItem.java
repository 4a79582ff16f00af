/*
 * Consumes one Google Play purchase and reports the outcome to the owning transaction.
 * Errand_Activate posts a runner to the UI thread, and the runner starts an AsyncTask. The task's
 * background step calls consumePurchase with API version 3 and the cached purchase token. Its
 * completion step, which runs on the UI thread, raises the done flag that Errand_Update returns.
 * The response code starts as an error and becomes success only when the market returns 0, and
 * Errand_Dismissed passes whatever code it holds to the transaction.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.ixvinor.MPG.AppLayer.Api.I_MActivity;
import com.ixvinor.MPG.Debug.I_FeedbackerUtils;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory.GPMMarketPurchaseDetail;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_PurchaseConsumable;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_RecoveryConsumeUnconsumedItems;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketOperation;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPMErrand_ConsumeItem implements I_GPMarketErrand
{

   //! completion flag used on the return path
   private boolean flagDoneWithErrand = false;

   /** Cached parameters given associated with the purchase/consume request. */
   private GPMMarketPurchaseDetail purchaseDetail = null;

   /** Cached parameters used to close out the operation tier. */
   enMarketResponseCode responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Error;

   /** Cached value of the purchased item's internal MPG productId. Stored here in parent for the benefit of the nestedClass. */
   private final String strMpgGameProductId;

   /**
    * The owning transaction, set by both constructors; it supplies the storefront, the activity
    * and the IAB service, and it receives the final result.
    */
   private final I_GPMarketOperation xactScope;

   private final boolean flagIsRecoveryConsumption;

   private final I_FeedbackerUtils feedback;

   final private Logger log = LoggerFactory.getLogger(getClass());



   //! construct as a non-recovery consumable subclass
   public GPMErrand_ConsumeItem( GPMTransaction_PurchaseConsumable xactGpm, GPMMarketPurchaseDetail detail)
   {
      super();
      xactScope = xactGpm;
      this.strMpgGameProductId = detail.GetStrMpgGameProductId();
      this.purchaseDetail = detail ;
      flagIsRecoveryConsumption = false;
      // The feedback helper is fetched at construction, so the storefront must already have a
      // current MActivity when the errand is built.
      I_MActivity<? extends Activity> mact = xactScope.GPMktOp_GetGpmStorefront().GetCurrentMActivity();
      feedback = mact.MAct_GetFeedbackerUtils();
   }

   //! construct as a recovery consumable subclass
   public GPMErrand_ConsumeItem( GPMTransaction_RecoveryConsumeUnconsumedItems xactGpm, GPMMarketPurchaseDetail detail)
   {
      super();
      xactScope = xactGpm;
      this.strMpgGameProductId = detail.GetStrMpgGameProductId();
      this.purchaseDetail = detail ;
      flagIsRecoveryConsumption = true;
      I_MActivity<? extends Activity> mact = xactScope.GPMktOp_GetGpmStorefront().GetCurrentMActivity();
      feedback = mact.MAct_GetFeedbackerUtils();
   }

   @Override
   public void Errand_Activate()
   {
      log.trace("Starting Consume errand");
      feedback.FeedbackerUtils_TrackBreadcrumb( "IabErrandConsume");
      // The activity is looked up at activation rather than at construction, so the runner is
      // posted to whichever activity is current at that moment.
      Activity act = xactScope.GPMktOp_GetGpmStorefront().GetCurrentActivity();
      LaunchPayload(act);
   }

   @Override
   public void Errand_Dismissed()
   {
      // Hands over the cached code: MKTRESPONSE_Success after a consume that returned 0, otherwise
      // MKTRESPONSE_Error, including after a RemoteException.
      xactScope.GPMktOp_ErrandIsDone( this, responseCodeOverall);
   }

   @Override
   public boolean Errand_Update( float dt)
   {
      // Stays false until onPostExecute of the consume task has run.
      return flagDoneWithErrand;
   }

   @Override
   public enMarketResponseCode Errand_GetResponseCode()
   {
      return null;
   }


   ///## __________________________________________________ I_MAPP_OPERATION ABSTRACT METHODS
   private void LaunchPayload( Activity act)
   {
      SpawnTaskRunner runner = new SpawnTaskRunner( this);
      // The runner exists so that the AsyncTask is created and executed on the UI thread, where
      // AsyncTask is meant to be started.
      act.runOnUiThread( runner);
   }

   //! starts the consume task from the UI thread
   class SpawnTaskRunner implements Runnable
   {
      private final GPMErrand_ConsumeItem parent;

      public SpawnTaskRunner( GPMErrand_ConsumeItem parentErrand)
      {
         super();
         parent = parentErrand;
      }

      @Override
      public void run()
      {
         ConsumeItemTask task = new ConsumeItemTask( parent); //use this override so we can hinge the outcomes at onPostExecute()
         task.execute();
      }

   }

   class ConsumeItemTask extends AsyncTask<Void, Void, Boolean>
   {
      private final GPMErrand_ConsumeItem parent;



      public ConsumeItemTask( GPMErrand_ConsumeItem parentErrand)
      {
         super();
         parent = parentErrand;
      }

      @Override
      protected Boolean doInBackground( Void... params)
      {
         MpgGoogleStorefront mpgBilling = parent.xactScope.GPMktOp_GetGpmStorefront();
         IInAppBillingService iabMarket = mpgBilling.GetGoogleIAB();
         // The package name of the current activity identifies this app to the billing service.
         String strAppPkgName = mpgBilling.GetCurrentActivity().getPackageName();

         String strPurchasedItemToken = parent.purchaseDetail.GetStrToken();

         // Only the token's presence is logged, never its value.
         if( log.isTraceEnabled())
         {
            String strBarfData;
            strBarfData = "\n      AuthToken: " +(strPurchasedItemToken != null ? "<redacted>" : "null");

            strBarfData += "\n  GameProdId(a): " +parent.strMpgGameProductId;
            strBarfData += "\n  GameProdId(b): " +parent.purchaseDetail.GetStrMpgGameProductId();
            strBarfData += "\n       AosMktID: " +parent.purchaseDetail.GetStrAosMarketItemId();
            strBarfData += "\n        DevCode: " +parent.purchaseDetail.GetStrDeveloperPayload();
            strBarfData += "\n        OrderId: " +parent.purchaseDetail.GetStrOrderId();

            parent.log.trace("Preparing to Consume Item" +strBarfData);
         }


         int rcMarket;
         try
         {
            // The version 3 API matches the one used for getBuyIntent in the purchase errand, and
            // the token selects the single purchase to consume.
            rcMarket = iabMarket.consumePurchase( 3, strAppPkgName, strPurchasedItemToken);

         }catch( RemoteException  ex )
         {
            parent.feedback.FeedbackerUtils_TrackHandledException( ex);
            log.warn("Consume operation error");

            // The task still completes normally, so the errand finishes with responseCodeOverall
            // left at MKTRESPONSE_Error rather than never finishing.
            return true;
         }

         // For example, rcMarket 0 sets MKTRESPONSE_Success, while any other value, such as 7,
         // leaves MKTRESPONSE_Error.
         if( rcMarket != 0)
         {
            log.warn("Consumption error for item: " +parent.strMpgGameProductId);
         }else
         {
            log.warn("Consumption operation appears to be successful: " +parent.strMpgGameProductId);
            parent.responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Success;
         }

         return true;
      }

      @Override
      protected void onPostExecute( Boolean resultTaskComplete)
      {
         super.onPostExecute(resultTaskComplete);
         parent.log.trace("wrapping up");
         // The flag is set here, on the UI thread after the background work has ended, and it is
         // set whatever the consume result was.
         parent.flagDoneWithErrand = true;
      }

   }

}
