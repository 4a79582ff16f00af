/*
 * An errand that does no work and is complete from the moment it is constructed. Errand_Update
 * returns true on its first call. Errand_Dismissed reports either MKTRESPONSE_Success or the
 * default MKTRESPONSE_Error, depending on the constructor flag.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands;

import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketOperation;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPMErrand_NoOp implements I_GPMarketErrand
{
   
   //! completion flag used on the return path
   private boolean flagDoneWithErrand = false;
   
   enMarketResponseCode responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Error;
   
   private final I_GPMarketOperation xactScope;
   
   final private Logger log = LoggerFactory.getLogger(getClass());
   
   public GPMErrand_NoOp(I_GPMarketOperation xactGpm, boolean pleaseReturnSuccessWhenCompleted )
   {
      super();
      xactScope = xactGpm;

      // A true flag yields MKTRESPONSE_Success; a false flag leaves MKTRESPONSE_Error.
      if( pleaseReturnSuccessWhenCompleted == true){ responseCodeOverall = enMarketResponseCode.MKTRESPONSE_Success;}
      flagDoneWithErrand = true;
   }


   @Override
   public void Errand_Activate()
   {
      log.trace( "Activated: NoOp");
   }
   
   @Override
   public void Errand_Dismissed()
   {
      log.trace( "Dismissed: NoOp");
      // Passes the fixed result to the owning operation; the errand has nothing to release.
      xactScope.GPMktOp_ErrandIsDone( this, responseCodeOverall);
   }
   
   @Override
   public boolean Errand_Update( float dt)
   {
      return flagDoneWithErrand;   //take an early, clean exit.
   }
   
   @Override
   public enMarketResponseCode Errand_GetResponseCode()
   {
      return responseCodeOverall;
   }
   
}
