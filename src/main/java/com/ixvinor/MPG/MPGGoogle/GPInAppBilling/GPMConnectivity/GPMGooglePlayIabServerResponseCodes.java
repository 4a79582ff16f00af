package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity;

/// Log texts for the Google Play IAB (API 3) response codes, indexed by code 0..8.

public class GPMGooglePlayIabServerResponseCodes
{

   public static final String[] strzDbgResponseMessage =
   {
      "0: OK",
      "1: User canceled",
      "2: Service unavailable (network down)",
      "3: Billing unavailable for this API version or item type",
      "4: Item unavailable for purchase",
      "5: Developer error (bad arguments to the API)",
      "6: Error during the API action",
      "7: Item already owned",
      "8: Item not owned",
   };

}
