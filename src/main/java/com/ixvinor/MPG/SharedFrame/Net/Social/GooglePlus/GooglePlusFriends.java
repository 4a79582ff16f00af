package com.ixvinor.MPG.SharedFrame.Net.Social.GooglePlus;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.Display.Dialogues.I_Dialoger;
import com.ixvinor.MPG.MPGGoogle.BaseGoogleClient.I_MGoogConnectEarlobe;
import com.ixvinor.MPG.MPGGoogle.BaseGoogleClient.MpgGoogleClient;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;
import com.ixvinor.MPG.SharedLib.Bridge.Net.Social.BridgeGooglePlusFriends;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worker that loads the Google Plus friends list and local player for the C++ bridge, hearing
 * connection events as an earlobe and activity results as a dialoger.
 */
public class GooglePlusFriends implements I_MWorker<ModuleManager>, I_Dialoger, I_MGoogConnectEarlobe, ResultCallback<People.LoadPeopleResult> {

	public static final int MOD_TAG = HashUtils.GenHash(GooglePlusFriends.class.getName());
	/**
	 * One request code serves the error resolution, the request intent and the achievements
	 * screen; results are acted on only while a resolution is pending.
	 */
	private static final int DLG_GOOGLE_PLUS_ACTIVITY = 100689727;
	
	private String localPlayerID = ""; // the google plus id of the person - this changes with relogins
	private int localPlayerSeq = 0; // incremented every time that the Google Plus player details change
	private int friendsListSeq = 0; // incremented every time that the friends list gets updated - for example on a relogin.
	private boolean isResolvingError = false;
	private boolean isLoggedIn = false;
	
	private int numFriends = 0; // the total number of friends in the friend list
	private JSONArray friendsJson = null;
	
	private MpgGoogleClient googleClient = null;
	private Activity actOwner;
	
	private final Logger log =  LoggerFactory.getLogger(getClass());
	
	PersonBuffer personBuffer;
	
	private BridgeGooglePlusFriends bridgeGooglePlusFriends = new BridgeGooglePlusFriends(this);
	
	public GooglePlusFriends(){
		isLoggedIn = false;
	}
	
	//
	// Callbacks from connection module
	//
	@Override
	public void GoogConnect_Connected(boolean isInStartupSequence) {
		log.trace("GooglePlusFriends GoogConnect_Connected");
		isLoggedIn = true;
		isResolvingError = false;
		
		// Get the local player id and bump the sequence when it changes
		Person curPerson = googleClient.GetLocalPlayer();
		String curID = curPerson.getId();
		// The player sequence bumps only when the id really changes, so callers polling
		// GetLocalPlayerSeq see each new account once.
		if ( !TextUtils.equals(curID, this.localPlayerID) ){
			this.localPlayerID = curPerson.getId(); // update the local player ID. 
			this.localPlayerSeq++;
		}
		
		GetFriendsList();
	}
	
	public void GetFriendsList(){
		// Ask the client for the user's friends; the results arrive in onResult.
		log.trace("Trying to retrieve the google plus friend list");
		
		if ( googleClient != null ){
			googleClient.RetrieveUsersFriends(this);
		}
	}
	
	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
    	if ( peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS ) {
    		log.trace("Google Plus friend list SUCCESS");
    		// Only a successful load replaces the list and bumps the sequence; on failure the
    		// previous list, count and sequence are kept.
    		friendsListSeq++;
    		friendsJson = new JSONArray();
    		
	        PersonBuffer personBuffer = peopleData.getPersonBuffer();
	       
	        try {
	            
	        	// numFriends counts every buffer entry, including any that failed to encode.
	        	numFriends = personBuffer.getCount();
	            for (int i = 0; i < numFriends; i++) {
	            	log.trace("Display Name: " + personBuffer.get(i).getDisplayName());
	            	try {
	            		JSONObject friendObj = new JSONObject();
	            		friendObj.put("name", personBuffer.get(i).getDisplayName());
	            		friendObj.put("id", personBuffer.get(i).getId());
	            		friendObj.put("alias", personBuffer.get(i).getNickname());
	            		Person.Image friendImage = personBuffer.get(i).getImage();
	            		log.trace("Picture url " + friendImage.getUrl());
	            		friendObj.put("picture", friendImage.getUrl());
	            		
	            		// put(index) pads skipped slots with null, so an entry that failed to
	            		// encode leaves a null at its index and positions stay aligned with the
	            		// buffer.
	            		friendsJson.put(i, friendObj);
	            	} catch (JSONException e) {
	            		e.printStackTrace();
	            	}
	            }
	        } finally {
	            // Closed in finally so the buffer is released even if a getter throws.
	            personBuffer.close();
	        }
    	}  
    }

	@Override
	public void GoogConnect_ConnectFailed(ConnectionResult reason, boolean isInStartupSequence) {
		// Connect errors are not resolved during startup, and only one resolution runs at a time
		// until a connect or a dialog result clears the flag.
		if ( !isInStartupSequence && !isResolvingError ) {
			// If we're not in the startup sequence AND we're not resolving an error AND there is an error to resolve
			if ( reason.hasResolution() ) {
				// Try to resolve the connection error.
				// ..here an intent is sent to Google+ to try and fix the problem.
				isResolvingError = true;
				
				// This has to run on the UI thread.
				ResolveConnectErrorRunner runner = new ResolveConnectErrorRunner(actOwner, reason);
				// startResolutionForResult launches an activity, so it is posted to the UI thread;
				// its result comes back through Dialoger_ResultDelivery.
				actOwner.runOnUiThread(runner);
			}
		}
	}

	@Override
	public void GoogConnect_Disconnected(boolean isInStartupSequence) {
		isLoggedIn = false;
	}

	// 
	// I_MWorker interface
	//
    @Override
    public int Worker_GetTag() {
        return MOD_TAG;
    }

    @Override
    public void Worker_Startup(ModuleManager mgrOwner) {
    	
    	// actOwner is cast to ActivityPrime below and in the request routines, so it must be one.
    	this.actOwner = mgrOwner.GetOwningActivity();
    	
    	// Wire up to the Google Plus module.
		ActivityPrime ap = (ActivityPrime)actOwner;
		ModuleManager mm = ap.GetModuleManager();
		MPGGooglePlayManager gpMgr = (MPGGooglePlayManager)mm.GetPlugin(MPGGooglePlayManager.MOD_TAG);
		if ( gpMgr != null ) {
			// get the Google Play Services Client
			googleClient = gpMgr.GetGooglePresence().GAPI_GetGoogleApiClient();
			if ( googleClient != null ){
				// Add ourselves as an earlobe for Google Plus
				googleClient.AttachEarlobe(this);
			}
		}
		
		// Attach ourselves to the dialoger manager so we can receive messages from Google plus.
		ap.MAct_GetDialogerManager().AttachDialoger(DLG_GOOGLE_PLUS_ACTIVITY, this);

    }
    
    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner) {
        bridgeGooglePlusFriends.Bridge_Dispose();
    }

    @Override
    public void Worker_Pause(ModuleManager mgrOwner) {

    }

    @Override
    public void Worker_Resume(ModuleManager mgrOwner) {
    	
    }

    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) {
    	// Catches a connection that arrived without GoogConnect_Connected: marks the login and
    	// fetches friends, but leaves the local player id and sequence as they were.
    	if ( googleClient != null && googleClient.IsConnected() && isLoggedIn == false){
    		isLoggedIn = true;
    		GetFriendsList();
    	}
    }
    
    //
	// C++ BRIDGE INTERFACE
	//
		
	// return the number of friends in the friends list
	public int GetNumFriends(){
		return numFriends;
	}
	// get the JSON string that contains all of the friend details
	public String GetFriendsListJSON(){
		// Empty string until the first successful load.
		return friendsJson != null ? friendsJson.toString() : "" ;
	}
	// increments whenever the friends list has been updated
	public int GetFriendsListSeq(){
		return friendsListSeq;
	}
	// is the user logged in?
	public boolean IsLoggedIn(){
		return isLoggedIn;
	}
	
	public boolean IsLogInPending(){
		// Always false; no pending login state is tracked.
		return false;
	}
	
	// attempt to login to google plus
	public void LogIn(){

		log.trace("GooglePlusFriends - LogIn");
		
		if ( googleClient != null ){
			googleClient.ClientConnect();
		}
	}
	
	// logout of google plus
	public void LogOut(){
		log.trace("GooglePlusFriends - LogOut");
		
		if ( googleClient != null ){
			googleClient.ClientUserSignout();
			// Both sequences bump so pollers notice the logout, which clears the list and count.
			friendsListSeq++;
			localPlayerSeq++;
			friendsJson = null;
			numFriends = 0;
			isLoggedIn = false;
		}
	}
	
	//
	// I_Dialoger interface
	//
	@Override
	public void Dialoger_ResultDelivery(int requestCodeDialogId, int resultCodeFromDialog, Intent dataResultsFromDialog) {
		log.trace("Google Plus delivery results are in");
		
		// Results for this code are ignored unless a resolution is pending; RESULT_OK means the
		// problem was fixed, so connect again.
		if ( requestCodeDialogId == DLG_GOOGLE_PLUS_ACTIVITY && isResolvingError ) {
			isResolvingError = false;
			
			if ( resultCodeFromDialog == android.app.Activity.RESULT_OK){
				// resolved the problem, try again.
				LogIn();
			}
		}
	}
	
	//
	// GOOGLE PLUS REQUEST ROUTINES
	//
	//
	public void SendRequest(String iconPath, String description){
		if ( googleClient != null ){
			
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; 

            // Decoded as full 32-bit ARGB; decodeFile yields null when the path cannot be decoded.
            Bitmap icon = BitmapFactory.decodeFile( iconPath, options);

			Intent intent = googleClient.CreateRequestIntent(icon, description);

			// Send the intent - this will provide a UI that allows the user to select friends, etc. to send the message to.
			actOwner.startActivityForResult(intent, DLG_GOOGLE_PLUS_ACTIVITY);
		}
	}
	
	//
	// GOOGLE PLUS ACHIEVEMENTS
	//
	
	public void UnlockAchievement(String achievementID){
		if ( googleClient != null ){
			UnlockAchievementRunner runner = new UnlockAchievementRunner(googleClient, achievementID);
			// The unlock is posted to the UI thread rather than run on the calling thread.
			actOwner.runOnUiThread(runner);
		}
	}
	
	public void DisplayAchievements(){
		if ( googleClient != null ){
			// Send the intent - this shows the achievements UI.
			actOwner.startActivityForResult(googleClient.GetAchievementsIntent(), DLG_GOOGLE_PLUS_ACTIVITY);
		}
	}
	
	//
	// INTERNAL CLASSES
	//
	private class ResolveConnectErrorRunner implements Runnable {
		private final Activity act;
		private final ConnectionResult connResult;
		
		public ResolveConnectErrorRunner(Activity activity, ConnectionResult connResultToResolve){
			act = activity;
			connResult = connResultToResolve;
		}
		
		@Override
		public void run() {
			try {
				connResult.startResolutionForResult(act, DLG_GOOGLE_PLUS_ACTIVITY);
			} catch (IntentSender.SendIntentException e) {
				// No result will come, so a later failure may be resolved again.
				isResolvingError = false;
			}
		}
	}
	
	private class UnlockAchievementRunner implements Runnable {
		private final MpgGoogleClient googleClient;
		private final String achievementID;
		
		public UnlockAchievementRunner(MpgGoogleClient googleClient, String achievementID){
			this.googleClient = googleClient;
			this.achievementID = achievementID; 
		}

		@Override
		public void run() {
			googleClient.UnlockAchievement(achievementID);
		}
	}
	
	//
	// Get Local Player
	//
	
	public String GetLocalPlayerJSON(){
		// Stays empty when there is no client, no signed-in player, or the player cannot be encoded.
		String ret = "";
		Person curPerson = (googleClient != null) ? googleClient.GetLocalPlayer() : null;
		if (curPerson != null ){
			try {
				JSONObject playerObj = new JSONObject();
				playerObj.put("name", curPerson.getDisplayName());
				playerObj.put("id", curPerson.getId());
				playerObj.put("alias", curPerson.getNickname());
				Person.Image curImage = curPerson.getImage();
				log.trace("Picture url " + curImage.getUrl());
				playerObj.put("picture", curImage.getUrl());

				ret = playerObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public int GetLocalPlayerSeq(){
		return localPlayerSeq;
	}
}
