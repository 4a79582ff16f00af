package com.ixvinor.MPG.SharedFrame.Net.GPlay;

import com.brivolio.outcast.Builds.BuildSettingsSpecific;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.MPGGoogle.ConfigGooglePresence;
import com.ixvinor.MPG.MPGGoogle.GPAdverts.MpgGoogAdvertInfo;
import com.ixvinor.MPG.MPGGoogle.GPLicensing.MpgGPlayLicense;
import com.ixvinor.MPG.MPGGoogle.I_MGooPresenceClient;
import com.ixvinor.MPG.MPGGoogle.MpgGooglePresence;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Net.Gplay.BridgeGooglePlay;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worker that owns the Google Play presence (API client, licensing, billing storefront, advert
 * info). Registered without updates: it asks for ticks itself until the advertising ID has been
 * fetched and told to native, then stops them.
 */
public class MPGGooglePlayManager implements I_MWorker<ModuleManager>, I_MGooPresenceClient {

	public static final int MOD_TAG = HashUtils.GenHash(MPGGooglePlayManager.class.getName());

	private ActivityPrime actOwner;
	private MpgGooglePresence googPresence;
	private BridgeGooglePlay bridgeGooglePlay;

	private final Logger log = LoggerFactory.getLogger(getClass());



	//--------------------------------------------------------------------------------------------
	//	I_MWorker Contract
	//--------------------------------------------------------------------------------------------
	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		actOwner = (ActivityPrime) mgrOwner.GetOwningActivity();
		// Built here, so workers started after this one (GooglePlusFriends) find the presence.
		ConfirmPresenceExists();
		bridgeGooglePlay = new BridgeGooglePlay(this);

		// Ticks run the advertising ID query until Worker_Update has told native.
		mgrOwner.RequestTimestepUpdates(this, true);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		googPresence.DiscardClientPresence();
		bridgeGooglePlay.Bridge_Dispose();
		bridgeGooglePlay = null;
	}

	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt) {
		MpgGoogAdvertInfo advertInfo = googPresence.GetMpgGoogleAdvertInfo();
		if (advertInfo.Apprentice_Update(dt)) {
			// A failed query gives a null ID (sent as "") and limited = true.
			log.trace("Advert ID query done, telling native");
			bridgeGooglePlay.TellGameGoogleAdvertId(advertInfo.GetAdvertId(), advertInfo.IsAdvertIdLimited());
			// Taken out at the end of this tick, so native is told once.
			mgrOwner.RequestTimestepUpdates(this, false);
		}
	}



	//--------------------------------------------------------------------------------------------
	//	Google Play presence
	//--------------------------------------------------------------------------------------------
	/**
	 * Builds the presence on first call; Worker_Startup makes the first call.
	 */
	public void ConfirmPresenceExists() {
		if (googPresence == null) {
			ConfigGooglePresence config = new ConfigGooglePresence(BuildSettingsSpecific.TOKEN_GPLAY_LICENSE_KEY);
			googPresence = new MpgGooglePresence(actOwner, this, config, true);
		}
	}

	public MpgGooglePresence GetGooglePresence() {
		return googPresence;
	}

	/**
	 * The presence's licensing object: the one G02's check filled, until the presence is
	 * discarded.
	 */
	public MpgGPlayLicense GetLicensingInfo() {
		return googPresence.GLICE_GetLicensingInfo();
	}

}
