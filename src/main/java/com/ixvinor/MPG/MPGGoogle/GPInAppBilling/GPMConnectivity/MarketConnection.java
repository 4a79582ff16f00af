package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMConnectivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class MarketConnection
{

   //! listener told about changes of the IAB connection state
   I_MarketConnectStateEarlobe earStatusNotify;


   //! only true if no service on the device resolves the IAB bind intent.
   private boolean flagIabServicesDoNotExistOnDevice     = false;
   private boolean flagHaveConnection                    = false;
   //! true from a bind the system accepted until it is unbound, connected or not.
   private boolean flagIsBound                           = false;
   final private Logger log = LoggerFactory.getLogger(getClass());

   private IInAppBillingService googleIabService;
   private GPlayIABConnection cbIabServices;



   //____________________________________________________ managing connection from outside Marketlayer
   //! Starts binding to the Google Play IAB services.
   public void PrepareIABConnection( Activity act, I_MarketConnectStateEarlobe whoToTell )
   {
      earStatusNotify = whoToTell;

      //IPC link of GooglePlay IAB to this Game
      cbIabServices = new GPlayIABConnection( this );

      //configure an intent for the BillingService package
      Intent intentIabBinding = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
      intentIabBinding.setPackage( "com.android.vending" );

      //is there any service on the device that can handle the bind intent?
      boolean flagIabServiceExists = false;
      List<ResolveInfo> listPotentialIabServices = act.getPackageManager().queryIntentServices( intentIabBinding, 0 );
      if( !listPotentialIabServices.isEmpty())
      { flagIabServiceExists = true; /*Has IAB*/ }

      if( flagIabServiceExists == false)
      {
         log.warn("IAB not available on device");
         flagIabServicesDoNotExistOnDevice = true;

         earStatusNotify.MktConnect_IabServicesUnresolvable();

      }else //service found, bind to it
      {
         log.trace("Binding to IAB services");;
         flagIsBound = act.bindService( intentIabBinding, cbIabServices, Context.BIND_AUTO_CREATE );
      }
   }   ///___________________________________________ start connection between MpgAppLayer and GooglePlay



   public void DiscardIABConnection( Activity act)
   {
      if( flagIsBound == true)
      {
         act.unbindService( cbIabServices);
      }
      flagIsBound                         = false;

      cbIabServices                       = null;
      flagHaveConnection                  = false;
      flagIabServicesDoNotExistOnDevice   = false;
      earStatusNotify                     = null;
   }     ///_________________________________________________ close down native google play connections

   //____________________________________________________ extrapolated data

   public boolean IsConnected()
   {return this.flagHaveConnection;}   ///_________________________________ total-bond-to-GooglePlay-Android-IAB

   public boolean NoConnectionBecauseServicesDoNotExistOnDevice()
   {return flagIabServicesDoNotExistOnDevice;}

   public IInAppBillingService GetGoogleIabService()
   { return this.googleIabService;}

   ///## ____________________________________________________MGR_FLOW__INNER_HELPER_CLASSES + METHODS

   boolean MarketSupportsIABv3( Activity act)
   {
      int intGpResponseCode;
      boolean boolSupportsIabV3 = false;

      String strPkgName = act.getPackageName();

      try
      {
         intGpResponseCode = this.googleIabService.isBillingSupported( 3, strPkgName, "inapp");

         if( intGpResponseCode != 0) //Error!
         {
            //not supported
         }else
         {
            boolSupportsIabV3 = true;
         }

      }catch( RemoteException e)
      {
         //treated as not supported
      }

      return boolSupportsIabV3;
   }

   private class GPlayIABConnection implements ServiceConnection
   {

      MarketConnection parent;

      public GPlayIABConnection( MarketConnection manageConnection)
      {
         super();
         parent = manageConnection;
      }


      @Override
      public void onServiceConnected( ComponentName name, IBinder serviceBinder)
      {
         parent.log.trace("IAB Connection established");
         parent.googleIabService = IInAppBillingService.Stub.asInterface( serviceBinder);
         parent.flagHaveConnection = true;
         parent.earStatusNotify.MktConnect_IabServicesValid();
      }   ///_______________________________________________________

      @Override
      public void onServiceDisconnected( ComponentName name)
      {
         parent.log.trace("IAB Connection discarded");
         parent.flagHaveConnection = false;
         parent.googleIabService = null;
         parent.earStatusNotify.MktConnect_IabServicesInvalid();
      }

   }


}   ///___________________________________________________________________________________ class IPC link
