/*
 * Ties one activity to its Google services. The constructor builds the API client and advert info
 * right away. The licensing object is created on the first request for it, and the billing
 * storefront is created only by SetupMpgGoogleBillingServices. DiscardClientPresence shuts billing
 * down, discards licensing and disconnects the client. The Play-services availability flag is only
 * stored here and must be set from outside.
 */
package com.ixvinor.MPG.MPGGoogle;

import android.app.Activity;

import com.ixvinor.MPG.AppLayer.Api.I_MActivity;
import com.ixvinor.MPG.MPGGoogle.BaseGoogleClient.MpgGoogleClient;
import com.ixvinor.MPG.MPGGoogle.GPAdverts.MpgGoogAdvertInfo;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.MpgGoogleStorefront;
import com.ixvinor.MPG.MPGGoogle.GPLicensing.MpgGPlayLicense;
import com.ixvinor.MPG.Services.Marketplaces.I_MMarketShopper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presumes Google Play is in use
 */
public class MpgGooglePresence {

	private final I_MActivity<? extends Activity> mactOwner;
	private final I_MGooPresenceClient clientCallbacks;
	private final ConfigGooglePresence cfgPresence;

	private final MpgGoogleClient googClient;
	private final MpgGoogAdvertInfo googAdvertInfo;

	/**
	 * Null until SetupMpgGoogleBillingServices runs and after DiscardClientPresence.
	 */
	private MpgGoogleStorefront googBillingInfo;
	/**
	 * Null until GLICE_GetLicensingInfo first runs and after DiscardClientPresence.
	 */
	private MpgGPlayLicense googLicenseInfo;

	private boolean flagGooglePlayServicesAvailable = false;


	private final Logger log = LoggerFactory.getLogger(getClass());


	public MpgGooglePresence(I_MActivity<? extends Activity> mact
			, I_MGooPresenceClient clientCallbacks
			, ConfigGooglePresence config
			, boolean wantsGoogleGamesSupport
			) {

		mactOwner = mact;
		this.clientCallbacks = clientCallbacks;
		cfgPresence = config;

		Activity act = mactOwner.MAct_GetActivityInstance();
		googClient = new MpgGoogleClient(act, wantsGoogleGamesSupport);
		googAdvertInfo = new MpgGoogAdvertInfo(act, this);

	}  // end of constructor


	public String GetApiKey() {
		return cfgPresence.strGooglePlayApiKey;
	}


	/**
	 * Billing and licensing are released before the client disconnects. Both fields end up null,
	 * so a later licensing request builds a new object.
	 */
	public void DiscardClientPresence() {

		if (googBillingInfo != null) {
			googBillingInfo.AppShuttingDown();
			googBillingInfo = null;
		}

		if (googLicenseInfo != null) {
			googLicenseInfo.Discarding();
		}
		googLicenseInfo = null;

		googClient.ClientDisconnect();

	}  // end of function


	public MpgGoogleClient GAPI_GetGoogleApiClient() {
		return googClient;
	}


	/**
	 * Created once and reused, using the configured API key. It is built again only after a
	 * discard.
	 */
	public MpgGPlayLicense GLICE_GetLicensingInfo() {

		if (googLicenseInfo == null) {
			googLicenseInfo = new MpgGPlayLicense(this, mactOwner, cfgPresence.strGooglePlayApiKey);
		}

		return googLicenseInfo;
	}


	public MpgGoogAdvertInfo GetMpgGoogleAdvertInfo() {
		return googAdvertInfo;
	}


	/**
	 * Each call builds a new storefront and replaces the stored one.
	 */
	public MpgGoogleStorefront SetupMpgGoogleBillingServices(I_MMarketShopper marketClient) {
		googBillingInfo = new MpgGoogleStorefront(mactOwner, marketClient);
		return googBillingInfo;
	}


	/**
	 * This function MUST only be called after SetupMpgGoogleBillingServices().
	 */
	public MpgGoogleStorefront GetMpgGoogleBillingServices() {

		if (googBillingInfo == null) {
			// Still returns the field, so the caller gets null when setup has not run.
			log.warn("Need to call Setup first");
		}

		return googBillingInfo;
	}


	public boolean HaveGooglePlayServices() {
		return flagGooglePlayServicesAvailable;
	}

	/**
	 * Nothing here checks availability; the caller's value is stored as given and returned by
	 * HaveGooglePlayServices.
	 */
	public void GooglePlayServicesAreAvailableAndReady(boolean isAvailable) {
		flagGooglePlayServicesAvailable = isAvailable;
	}


}  // end of class
