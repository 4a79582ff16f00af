/*
 * Runs the startup step that makes sure the expansion pack (xpk) files are on the device and
 * mounted before startup moves on. It is a state machine that advances once per
 * StartupFrag_UpdateUntilDone tick. onAttach fetches the mothership, Google Play and Bobo status
 * modules from the activity's module manager and enables ticking. Each tick does one of these:
 * skip everything in standalone-APK mode, check presence using sizes from the licensing info,
 * start a download through the MpgXpkDownloading module and poll its state, or ask the mothership
 * to mount and wait. The mount callbacks write stateFragFlow, and a successful mount passes the
 * mount paths to the native chassis as JSON; the next tick then returns true.
 */
package com.ixvinor.MPG.SharedFrame.Display.PrimeFrags;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.ixvinor.MPG.MPGGoogle.GPLicensing.MpgGPlayLicense;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.GameLibScope.NativeOverseer;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.I_MothershipMountCallbacks;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.I_XpkDownloadCallbacks;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.MpgXpkDownloading;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpackMothership;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Display.Bobo.BoboStatus;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;
import com.ixvinor.MPG.SharedLib.Bridge.NativeChassis;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActFrag_H01_CheckExpansionPack extends Fragment implements I_StartupFrag
		,I_MothershipMountCallbacks, I_XpkDownloadCallbacks {
	public static final String FRAG_TAG="FRAG_MountExpansionPacks";

	/**
	 * Steps of the flow. Only one is current, held in stateFragFlow. The tick moves between most
	 * of them, while the mount callbacks set the two mount result states. Wait, failure and
	 * mount-wait states keep returning false, so startup stays on this step.
	 */
	private enum enFragFlowStates {
		FRAGFLOW_CheckUsingStandaloneApk,
		FRAGFLOW_CopyDevXpk,
		FRAGFLOW_AreXpksCheckPresence,
		FRAGFLOW_XpkDownloadResume,
		FRAGFLOW_XpkDownloadBegin,
		FRAGFLOW_XpkDownloadWait,
		FRAGFLOW_XpkDownloadFailure,
		FRAGFLOW_XpkDownloadSuccess,
		FRAGFLOW_MountXpksBegin,
		FRAGFLOW_MountWaitForMothership,
		FRAGFLOW_MountSuccessful,
		FRAGFLOW_MountFailure,
	}


	/**
	 * Set only in onAttach. The module references used by the tick are null before that, so ticks
	 * must not run the switch until this is true.
	 */
	private boolean flagIsAttachedToDisplay = false;

	private XpackMothership	mothership = null;
	private MPGGooglePlayManager mgrGPlay;
	private BoboStatus mgrBobo = null;
	private ProgressBar pbXpkProgress = null;

	/**
	 * Starts at the standalone check on every new instance. Both the tick and the mothership mount
	 * callbacks assign it.
	 */
	private enFragFlowStates stateFragFlow = enFragFlowStates.FRAGFLOW_CheckUsingStandaloneApk;

	// Logger -----------------------
	protected final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.trace("Expansion Pack Checks ---- NOTE: TBD - Bypassing for now");
		Feedbacker.TrackBreadcrumb(FRAG_TAG);

		// Perform view inflation
		View viewRoot = inflater.inflate(R.layout.mpg_actfrag_startup_h01_xpkdownload, container, false);

		// The bar works in percent (0 to 100) because UIDownloadProgress converts byte counts to a
		// percentage. It stays hidden until the first progress update arrives.
		pbXpkProgress = (ProgressBar) viewRoot.findViewById(R.id.xpkProgress);
		pbXpkProgress.setIndeterminate(false);
		pbXpkProgress.setMax(100);
		pbXpkProgress.setProgress(0);
		pbXpkProgress.setVisibility(View.GONE);

		return(viewRoot);
	}




	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Get references from core
		ActivityPrime actPrime = (ActivityPrime) getActivity();
		ModuleManager mgrModules = actPrime.GetModuleManager();
		mothership = (XpackMothership) mgrModules.GetPlugin(XpackMothership.MOD_TAG);
		mgrGPlay = (MPGGooglePlayManager) mgrModules.GetPlugin(MPGGooglePlayManager.MOD_TAG);
		mgrBobo = (BoboStatus) mgrModules.GetPlugin(BoboStatus.MOD_TAG);

		// Flag that we are ready to get ticks
		flagIsAttachedToDisplay = true;
	}



		
	@Override
	public enStartupStates StartupFrag_GetFragStateId() {
		return(enStartupStates.STARTUP_CheckGoogleExpansionPacks);
	}


	@Override
	public boolean StartupFrag_UpdateUntilDone(float dt) {			
		boolean result = false;


		// Before attachment every tick returns false, so this step never completes early.
		if (flagIsAttachedToDisplay) {
			switch (stateFragFlow) {
				case FRAGFLOW_CheckUsingStandaloneApk: {
					// Check if SAM override is on
					boolean isSam = mothership.IsStandaloneApkModeEnabled();
					// Returns true at once. The state is left unchanged and no busy screen is
					// shown.
					if (isSam) {
						log.trace("SAM enabled - skipping xpk checks");
						return(true);
					}

					// Set up bobo busy screen
					mgrBobo.SetShowBusyState(true);
					mgrBobo.SetStatusMessage(R.string.startupBobo_XpkCheck);
					mgrBobo.SetShowMessageWidget(true);

					stateFragFlow = enFragFlowStates.FRAGFLOW_CopyDevXpk;
					break;
				}


				case FRAGFLOW_CopyDevXpk: {
					// Nothing to copy; move on to the presence check in this same tick
					stateFragFlow = enFragFlowStates.FRAGFLOW_AreXpksCheckPresence;
				}
				// falls through


				case FRAGFLOW_AreXpksCheckPresence: {
					// Confirm that somebody did the license check
					ConfirmSomeoneCheckedLicense();

					// Check if the expansion packs are already on the device
					boolean isPresentAndReadyForMount = ConfirmXpacksArePresent();
					// Files already present skip the download states and go straight to mounting
					// on the next tick.
					if (isPresentAndReadyForMount) {
						stateFragFlow = enFragFlowStates.FRAGFLOW_MountXpksBegin;
					} else {
						// Download the the xpk
						boolean isDownloadRequested = BeginXpkDownload();
						// False only when the licensing info has no main xpk filename. That leads
						// to the failure state, which never returns true.
						if (isDownloadRequested) {
							// Start the downloading operation
							stateFragFlow = enFragFlowStates.FRAGFLOW_XpkDownloadWait;
							mgrBobo.SetStatusMessage(R.string.startupBobo_XpkDownload);

							// Report whether the downloader service is connected
							ActivityPrime actPrime = (ActivityPrime) getActivity();
							ModuleManager mgrModules = actPrime.GetModuleManager();
							MpgXpkDownloading downloading = (MpgXpkDownloading) mgrModules.GetPlugin(MpgXpkDownloading.MOD_TAG);
							// The connection state is only logged; the flow waits on the polled
							// download state either way.
							boolean connected = downloading.isServiceConnected();
							if (connected) {
								log.warn("!!!! Downloader Service Connected");
							} else {
								log.warn("!!!! Downloader Service NOT Connected");
							}
						} else {
							// Failure: no file defined for download
							stateFragFlow = enFragFlowStates.FRAGFLOW_XpkDownloadFailure;
						}
					}

					break;
				}


				case FRAGFLOW_XpkDownloadResume: {
					// If files exist, but still downloading, resume
					// TBD: decide if we want to handle this and if so how.

					break;
				}


				case FRAGFLOW_XpkDownloadWait: {
					// Check return status for success or failure
					ActivityPrime actPrime = (ActivityPrime) getActivity();
					ModuleManager mgrModules = actPrime.GetModuleManager();
					MpgXpkDownloading downloading = (MpgXpkDownloading) mgrModules.GetPlugin(MpgXpkDownloading.MOD_TAG);
					int status = downloading.getDownloadState();
					// Polled every tick, because onDownloadStateChanged only updates the UI.
					// STATE_COMPLETED means success, and any value from STATE_FAILED_UNLICENSED to
					// STATE_FAILED inclusive counts as failure. Anything else, such as a state
					// still in progress, leaves the flow waiting.
					if (status == IDownloaderClient.STATE_COMPLETED) {
						stateFragFlow = enFragFlowStates.FRAGFLOW_XpkDownloadSuccess;
					} else if ((status >= IDownloaderClient.STATE_FAILED_UNLICENSED) && (status <= IDownloaderClient.STATE_FAILED) ) {
						stateFragFlow = enFragFlowStates.FRAGFLOW_XpkDownloadFailure;
					}
					break;
				}

				// Nothing changes here, so every later tick returns false and startup stays on
				// this step.
				case FRAGFLOW_XpkDownloadFailure: {
					// TBD: This happens when the download failed for some reason
					// Decide what to do (place prompts, etc. offer retry, etc.?)

					break;
				}




				case FRAGFLOW_XpkDownloadSuccess: {
					// After successful download, mount the expansion pack files
					mgrBobo.SetStatusMessage(R.string.startupBobo_XpkMounting);
					stateFragFlow = enFragFlowStates.FRAGFLOW_MountXpksBegin;
					break;
				}


				case FRAGFLOW_MountXpksBegin: {
					// Call the mothership to kick off xpk mounting operation
					mgrBobo.SetStatusMessage(R.string.startupBobo_XpkMounting);
					// The wait state is set before MountAndVerify is called. If the mothership
					// calls back before returning, the success or failure state it sets is then
					// not overwritten by the wait state.
					stateFragFlow = enFragFlowStates.FRAGFLOW_MountWaitForMothership;
					mothership.MountAndVerify(this);
					break;
				}

				case FRAGFLOW_MountWaitForMothership: {
					// Do nothing, wait for a callback
					break;
				}


				// Stays here and rewrites the failure message on every tick, never returning true.
				case FRAGFLOW_MountFailure: {
					// Decide where to go from here ...

					log.warn("Mount failure - where to go from here?");

					mgrBobo.SetStatusMessage(R.string.startupBobo_XpkMountFailure);

					break;
				}


				// Apart from the standalone skip, this is the only way the step finishes. The busy
				// screen is cleared first so the next step starts with a clean status display.
				case FRAGFLOW_MountSuccessful: {
					// Done with expansion packs.
					log.warn("Mount complete");
					mgrBobo.SetShowBusyState(false);
					mgrBobo.SetShowMessageWidget(false);
					mgrBobo.SetStatusMessage("");

					result = true;
					break;
				}


				default: {
					log.warn("Unrecognized flow state: " + stateFragFlow);
					break;
				}
			}
		}

		return(result);
	}


	//-----------------------------------------------------------------
	private boolean ConfirmXpacksArePresent() {
		// Fetch the details for the xpk(s)
		MpgGPlayLicense licenseInfo = mgrGPlay.GetLicensingInfo();

		// Presence is decided by the mothership from the expected main and patch file sizes in the
		// licensing info.
		return mothership.DoXpkFilesExist(licenseInfo.xpkInfo.numXpkFilesizeMain, licenseInfo.xpkInfo.numXpkFilesizePatch );
	}



	//-----------------------------------------------------------------
	private boolean BeginXpkDownload() {
		// Returns true once the main xpk download has been handed to the MpgXpkDownloading module,
		// with this fragment as its callback. Only the main file's URL, name and size are passed.
		// A null main filename means nothing is requested and false is returned.
		boolean isStarted = false;

		// Fetch the details for the xpk(s)
		MpgGPlayLicense licenseInfo = mgrGPlay.GetLicensingInfo();

		// Start the download operation
		if (licenseInfo.xpkInfo.strXpkFilenameMain != null) {
			// Fetch the downloading manager object
			ActivityPrime actPrime = (ActivityPrime) getActivity();
			ModuleManager mgrModules = actPrime.GetModuleManager();
			MpgXpkDownloading downloading = (MpgXpkDownloading) mgrModules.GetPlugin(MpgXpkDownloading.MOD_TAG);

			// Kick off the download operation
			downloading.BeginDownload(licenseInfo.xpkInfo.urlXpkMain, licenseInfo.xpkInfo.strXpkFilenameMain,
					licenseInfo.xpkInfo.numXpkFilesizeMain, this);

			isStarted = true;
		}

		return(isStarted);
	}


	//-----------------------------------------------------------------
	private void ConfirmSomeoneCheckedLicense() {
		// Only logs when no license check has run; the flow goes on regardless.
		MpgGPlayLicense licenseInfo = mgrGPlay.GetLicensingInfo();
		boolean didLicenseCheck = licenseInfo.HaveWeCheckedAlready();
		if (!didLicenseCheck) {
			// If this did not happen, something went wrong!
			log.warn("License check not yet performed");
		}
	}


	//-----------------------------------------------------------------
	private String CreateJsonStringForMountParams(String mainMount, String patchMount) {
		// Builds {"MountPaths_jso":{"MainMountPath_str":main,"PatchMountPath_str":patch}}. If put
		// throws, whatever was built so far is still returned, for example "{}" if it failed on
		// the first key.
		JSONObject jsoStartParamsRoot;
		JSONObject jsoParmsPathInfo;

		jsoStartParamsRoot = new JSONObject();
		try {
			jsoParmsPathInfo = new JSONObject();
			jsoParmsPathInfo.put("MainMountPath_str", mainMount);
			jsoParmsPathInfo.put("PatchMountPath_str", patchMount);
			jsoStartParamsRoot.put("MountPaths_jso", jsoParmsPathInfo);
		} catch (JSONException e) {
			// Log and continue with whatever was built
			log.warn("Problem creating xpk mount params");
		}


		return jsoStartParamsRoot.toString();
	}


	// I_XpkDownloadCallbacks		---------------------------------
	@Override
	public void onBeginDownload() {
		// TBD
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Progress is applied through runOnUiThread, so the ProgressBar is only touched on the UI
		// thread.
		ProgressRunnable runner = new ProgressRunnable(this, progress);
		ActivityPrime actPrime = (ActivityPrime) getActivity();
		actPrime.runOnUiThread(runner);
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// TBD: Design decisions when download fails ... retry?  etc.

		if ( (newState == IDownloaderClient.STATE_COMPLETED)
			|| ((newState >= IDownloaderClient.STATE_FAILED_UNLICENSED) && (newState <= IDownloaderClient.STATE_FAILED)) ) {
			// Only completed or failed states are forwarded, and only to hide the progress bar.
			// The flow itself learns the outcome by polling in FRAGFLOW_XpkDownloadWait.
			StateChangedRunnable runner = new StateChangedRunnable(this, newState);
			ActivityPrime actPrime = (ActivityPrime) getActivity();
			actPrime.runOnUiThread(runner);
		}
	}




	//-----------------------------------------------------------------
	public void UIDownloadProgress(DownloadProgressInfo progress) {
		// Make sure the progress bar is visible
		pbXpkProgress.setVisibility(View.VISIBLE);

		// Set the progress bar's value to the updated value
		double dCurVal = progress.mOverallProgress;
		double dMaxVal = progress.mOverallTotal;
		// Adding 0.5 before truncation rounds to the nearest percent. For example, 512 of 1024
		// bytes gives 50.0 + 0.5, which becomes 50, and 1023 of 1024 gives 99.9 + 0.5 = 100.4,
		// which becomes 100.
		double dPercent = ((dCurVal * 100.0) / dMaxVal) + 0.5;
		int percentProgress = (int) dPercent;
		pbXpkProgress.setProgress(percentProgress);
	}


	//-----------------------------------------------------------------
	public void UIDownloadStateChanged(int newState) {
		// Hide download when successful or failed ...
		pbXpkProgress.setVisibility(View.GONE);
	}



	/**
	 * Carries one progress snapshot from the downloader callback to the UI thread.
	 */
	private class ProgressRunnable implements Runnable {
		private final ActFrag_H01_CheckExpansionPack parent;
		DownloadProgressInfo xpkProgress;

		public ProgressRunnable(ActFrag_H01_CheckExpansionPack parentInstance, DownloadProgressInfo progress) {
			parent = parentInstance;
			xpkProgress = progress;
 		}

		@Override
		public void run() {
			parent.UIDownloadProgress(xpkProgress);
		}
	}

	/**
	 * Carries the terminal download state from the downloader callback to the UI thread.
	 */
	private class StateChangedRunnable implements Runnable {
		private final ActFrag_H01_CheckExpansionPack parent;
		int	xpkState = 0;

		public StateChangedRunnable(ActFrag_H01_CheckExpansionPack parentInstance, int newState) {
			parent = parentInstance;
			xpkState = newState;
		}

		@Override
		public void run() {
			parent.UIDownloadStateChanged(xpkState);
		}
	}
	//-----------------------------------------------------------------



	// I_MothershipMountCallbacks		-----------------------------
	@Override
	public void XPKMother_MountSuccess(XpackMothership xpkMother, String mainMount, String patchMount) {
		log.warn("XPK(s) mounted successfully");
		// The state is set first, so the next tick clears the busy UI and returns true. The native
		// mount setup below runs in this callback.
		stateFragFlow = enFragFlowStates.FRAGFLOW_MountSuccessful;

		// Use the mount paths to tell native code where to find the data assets
		String jsonStr = CreateJsonStringForMountParams(mainMount, patchMount);
		ActivityPrime actPrime = (ActivityPrime) getActivity();
		ModuleManager mgrModules = actPrime.GetModuleManager();
		NativeOverseer overseer = (NativeOverseer) mgrModules.GetPlugin(NativeOverseer.MOD_TAG);
		NativeChassis chassis = overseer.getChassis();
		chassis.AppInitializeMounts(jsonStr);
	}

	@Override
	public void XPKMother_MountFailure(XpackMothership xpkMother, I_MothershipMountCallbacks.enXpkMountResultCode errorCode) {
		log.warn("XPK(s) mount attempt failure: " + errorCode);
		// The next tick shows the mount failure message, and this step then stays incomplete.
		stateFragFlow = enFragFlowStates.FRAGFLOW_MountFailure;
	}
}
