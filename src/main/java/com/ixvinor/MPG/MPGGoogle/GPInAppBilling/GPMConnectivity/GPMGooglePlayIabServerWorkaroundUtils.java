package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity;

import android.content.Intent;
import android.os.Bundle;

/// Helpers for reading the response codes returned by the Google Play IAB service.

public class GPMGooglePlayIabServerWorkaroundUtils
{

   //! Extract the response code from the Bundle
   public static final int ExtractBundleResponseCode( Bundle bundle)
   {
      // The response code may arrive either as an Integer or as a Long.
      Object objResponseCode = bundle.get( "RESPONSE_CODE" );
      
      int intResponseCode   = 0;//success
      
      if( objResponseCode == null)
      {
         //a missing value is treated as zero (success)
      }else if( objResponseCode instanceof Integer ){
         intResponseCode = (Integer) objResponseCode;
         
      }else if( objResponseCode instanceof Long ){
         intResponseCode = (int) ((Long) objResponseCode).longValue();
         
      }

      return intResponseCode;
   }
   
   //! Extract the response code from the Intent
   public static final int ExtractIntentResponseCode( Intent intent)
   {
      Object objResponseCode = intent.getExtras().get( "RESPONSE_CODE" );
      
      int intResponseCode   = 0;//success
      
      if( objResponseCode == null)
      {
         //a missing value is treated as zero (success)
      }else if( objResponseCode instanceof Integer ){
         intResponseCode = (Integer) objResponseCode;
         
      }else if( objResponseCode instanceof Long ){
         intResponseCode = (int) ((Long) objResponseCode).longValue();
         
      }
      
      return intResponseCode;
   }
   
   public static String DBG_GetResponseCodeText( int bundleResponseCode)
   {
      String strResponseCodeDbgText = "Unrecognized Error Code: " +bundleResponseCode;
      
      if( (bundleResponseCode < 0)
         || (bundleResponseCode > 8))
      {
         //outside the known range: keep the generic text
      }else
      {
         strResponseCodeDbgText = GPMGooglePlayIabServerResponseCodes.strzDbgResponseMessage[bundleResponseCode];
      }
      
      return strResponseCodeDbgText;
   }

}
