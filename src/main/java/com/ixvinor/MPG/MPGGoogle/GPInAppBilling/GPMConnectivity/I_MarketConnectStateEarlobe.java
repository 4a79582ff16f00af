package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity;

public interface I_MarketConnectStateEarlobe
{
   /** i.e. "IsServiceConnected" == TRUE */
   void MktConnect_IabServicesValid();

   /** if there is a situation where we have a device that can never have IAB Services.*/
   void MktConnect_IabServicesUnresolvable();

   /** for when the bond may have been there then it goes away. */
   void MktConnect_IabServicesInvalid();
}   ///___________________________________________________________________________________ interface
