/*
 * Connects the game's module framework to the Facebook SDK. It logs a user in or restores a cached
 * session, then fetches the local player's profile and friend list. Both are kept as GraphUser
 * objects and as JSON, each with a sequence counter that rises on every refresh. It registers with
 * the owning ActivityPrime as a dialoger and with the StartupSequencer as a listener; once the
 * licensing startup state completes, Init(null) reads the application id and tries the cached
 * token. SDK work that must run on the UI thread (opening sessions, showing or dismissing the
 * invite dialog) is wrapped in private Runnable classes posted with runOnUiThread. Data arrives in
 * a chain: an opened session leads to RetrieveLocalPlayer, and its reply leads to
 * RetrieveFriendList.
 */
package com.ixvinor.MPG.SharedFrame.Net.Social.Facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.Display.Dialogues.I_Dialoger;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupEventEarlobe;
import com.ixvinor.MPG.SharedFrame.Startup.StartupSequencer;
import com.ixvinor.MPG.SharedFrame.Startup.enStartupStates;
import com.ixvinor.MPG.SharedLib.Bridge.Net.Social.BridgeSocialFacebook;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocialFacebook implements I_MWorker<ModuleManager>, I_Dialoger, I_StartupEventEarlobe {
	
	/**
	 * Module key made by hashing the class name; Worker_GetTag returns it, and the
	 * StartupSequencer is looked up the same way through its own MOD_TAG.
	 */
	public static final int MOD_TAG = HashUtils.GenHash(SocialFacebook.class.getName()); 

	/**
	 * Request code under which this module is attached to the dialog manager;
	 * Dialoger_ResultDelivery forwards only results carrying this code to the active session.
	 */
	private static final int DLG_FACEBOOK_ACTIVITY = 0xFACE;
		
	/**
	 * True while a login or cached-session open is in flight; Login checks it so a second open
	 * request is not posted while one is outstanding.
	 */
	private boolean bAuthenticationPending;
		
	/**
	 * Set by Init, which falls back to the application id in the app's manifest metadata when
	 * given null; Login passes it to the Session builder, so Init must run before Login builds a
	 * session.
	 */
	private String applicationId = null;
	
	/**
	 * Set only in Worker_Startup; Init, Login and every UI-thread post use it, so they depend on
	 * startup having run first.
	 */
	private Activity actOwner;
	
	/**
	 * localPlayerSeq rises by one each time SetLocalPlayer stores a profile, so a reader can
	 * compare counts to notice fresh data; Logout resets all three.
	 */
	private GraphUser localPlayer = null;
	private int localPlayerSeq;
	private JSONObject localPlayerJson = null;
	
	/**
	 * Same scheme as the local player: friendsListSeq rises on each stored list, and Logout clears
	 * the list, its JSON and the counter together.
	 */
	private List<GraphUser> friendsList;
	private int friendsListSeq;
	private JSONArray friendsJson = null;
		
	/**
	 * Last invite dialog built by InviteRequestRunner, kept so DismissRequest can close it later.
	 */
	private WebDialog requestDialog = null;
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	// -----------------------------------------------------------------------------------------------
	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	/**
	 * Order matters: actOwner is set before the cast, and attaching as dialoger lets activity
	 * results for DLG_FACEBOOK_ACTIVITY reach this module. Attaching as a startup listener defers
	 * Init to StartupEvent_StateCompleted instead of running it here.
	 */
	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		
		actOwner = mgrOwner.GetOwningActivity(); 
		
		// The owning activity must be an ActivityPrime, or this cast throws ClassCastException.
		ActivityPrime ap = (ActivityPrime)actOwner;
		
		ap.MAct_GetDialogerManager().AttachDialoger(DLG_FACEBOOK_ACTIVITY, this);
		
		log.trace("Startup");
		
		ModuleManager mm = ap.GetModuleManager();
		StartupSequencer ss = (StartupSequencer)mm.GetPlugin(StartupSequencer.MOD_TAG);
		ss.AttachEarlobe(this);
	}
	// -----------------------------------------------------------------------------------------------
	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner){
		// The bridge is created once in the constructor and released here at the end of the
		// worker's life.
		bridgeSocialFacebook.Bridge_Dispose();
		bridgeSocialFacebook = null;
	}
	// -----------------------------------------------------------------------------------------------
	@Override
	public void Worker_Pause(ModuleManager mgrOwner){
		
	}
	// -----------------------------------------------------------------------------------------------
	@Override
	public void Worker_Resume(ModuleManager mgrOwner){
		
	}
	// -----------------------------------------------------------------------------------------------
	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt){
		
	}

	// -----------------------------------------------------------------------------------------------
	public SocialFacebook(){
		// Built at construction, before Worker_Startup, with a reference back to this module.
		bridgeSocialFacebook = new BridgeSocialFacebook(this);
			
	}
		
	// -----------------------------------------------------------------------------------------------
	public void Init(String appID) {
		
		// With appID null, as StartupEvent_StateCompleted passes it, the id comes from the
		// manifest metadata through the SDK utility; the cached-token attempt then uses the
		// activity itself as context.
		Context context = actOwner.getApplicationContext(); 
		
		applicationId = appID;
		
		if (applicationId == null) {
			applicationId = Utility.getMetadataApplicationId(context);
		}
		
		initializeActiveSessionWithCachedToken(actOwner);
	}
	
	// -----------------------------------------------------------------------------------------------
	private boolean initializeActiveSessionWithCachedToken(Context context) {
		// Returns true only when an active session already exists and is open. With no active
		// session it marks authentication pending, posts OpenActiveCachedSessionRunner to the UI
		// thread and returns false at once; the outcome arrives later. An existing closed session
		// is left alone and gives false, as does a null context.
		boolean bSessionSet = false;
		
		if (context != null) {
			Session session = Session.getActiveSession();
			if (session != null) {
				bSessionSet = session.isOpened();
			} else {
				SetPendingAuthenticationStatus(true);
				// Build a Run wrapper
				OpenActiveCachedSessionRunner runner = new OpenActiveCachedSessionRunner(this, context);
				actOwner.runOnUiThread(runner);
			}
		}
		
		return bSessionSet;
	}
	
	// -----------------------------------------------------------------------------------------------
	// Return: void
	//
	// Description:
	//		Log off the user by closing the current open session
	// -----------------------------------------------------------------------------------------------
	public void Logout() {
		// Clearing the token removes the cached login, so a later Init has nothing to restore. The
		// counters drop to 0 with the data, so a reader that last saw seq 3 now sees 0 and empty
		// JSON. With no active session nothing changes, the pending flag included.
		Session openSession = Session.getActiveSession();
		
		if ( openSession != null) {
			openSession.closeAndClearTokenInformation();
			SetPendingAuthenticationStatus(false);
			
			friendsListSeq = 0;
			localPlayerSeq = 0;
			
			friendsList = null;
			friendsJson = null;
			localPlayer = null;
			localPlayerJson = null;
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	// Return: void
	//
	// Description:
	//		Create a new session for a user to login and create it. 
	//		When the session is completed we will obtain the user information
	//		as well as his friends list	
	// -----------------------------------------------------------------------------------------------
	public void Login() {
		// A session is built only when none is active, and its LoginCallback calls
		// RetrieveLocalPlayer once the state reaches OPENED. If the session is already open
		// nothing happens. Otherwise, when no attempt is pending, the flag is set and
		// SessionLoginRunner is posted. For example, two quick Login calls post one runner,
		// because the second sees bAuthenticationPending true.
		Context context = actOwner.getApplicationContext(); 
		
		Session session = Session.getActiveSession();
		
		if (session == null || session.isOpened() == false) {
			if( session == null ) {
				session = new Session.Builder(context).setApplicationId(applicationId).build();
				Session.setActiveSession(session);
				session.addCallback(new LoginCallback());
			}
			
			if (session.isOpened() == false && bAuthenticationPending == false) {
				SetPendingAuthenticationStatus(true);
				
				Session.OpenRequest request = new Session.OpenRequest(actOwner);
				
				if (request != null) {
					request.setDefaultAudience(SessionDefaultAudience.FRIENDS);
					request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

					SessionLoginRunner runner = new SessionLoginRunner(actOwner, request);
					actOwner.runOnUiThread(runner);
				}
			}
		}
	}

	/**
	 * Logs a Base64-encoded SHA-1 digest of each signing certificate of the named package; if
	 * either lookup fails the exception is caught and nothing is logged.
	 */
	private void DBG_DumpHash() {
		try {
			PackageInfo info = actOwner.getApplicationContext().getPackageManager().getPackageInfo("com.ixvinor.MPG", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					log.trace("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

	}

	// -----------------------------------------------------------------------------------------------
	// Return: int
	//
	// Description:
	//		Gets the number of friends in the logged in users friend list
	// -----------------------------------------------------------------------------------------------
	public int GetNumFriends() {
		// Zero both before any friend list has arrived and after Logout.
		return friendsList != null ? friendsList.size() : 0;
	}
	
	// -----------------------------------------------------------------------------------------------
	// Return: GraphUser
	//
	// Description:
	//		Gets the related friend GraphUser information for this specific friend at 
	//		index idx
	// -----------------------------------------------------------------------------------------------
	public GraphUser GetFriendByIdx(int idx) { 
		// An index at or above the size gives null; with 3 friends, idx 2 returns the last friend
		// and idx 3 returns null.
		return (idx < friendsList.size()) ? friendsList.get(idx) : null;
	}
	
	// -----------------------------------------------------------------------------------------------
	// Return: String
	//
	// Description:
	//		Gets the JSON array data of all friends as a string representation
	// -----------------------------------------------------------------------------------------------
	
	public String GetFriendsListJSON() { 
		// Empty string, not null, until a friend list is stored; the array holds each friend's raw
		// Graph JSON object in list order.
		return (friendsJson != null) ? friendsJson.toString() : "";
	}
	
	// -----------------------------------------------------------------------------------------------
	// Return: boolean
	//
	// Description:
	//		Check to see if the user is currently logged in and we have an open session
	// -----------------------------------------------------------------------------------------------
	public boolean IsLocalPlayerLoggedIn(){
		// Reads the SDK's active session rather than any field here, so it reflects sessions
		// opened by either the cache runner or the login runner.
		boolean bState = false;
		
		Session curSession = Session.getActiveSession();
		
		if( curSession != null ) {
			bState = curSession.isOpened();
		}
		
		return bState; 
	}
	
	// -----------------------------------------------------------------------------------------------
	// Return: void
	//
	// Description:
	//		Set a pending authentication status to true or false. This is to allow the facebook login
	//		activity to take over and for us to have an outstanding request
	// -----------------------------------------------------------------------------------------------
	public void SetPendingAuthenticationStatus(boolean bStatus) { 
		bAuthenticationPending = bStatus;
	}
	
	// -----------------------------------------------------------------------------------------------
	// Return: boolean
	//
	// Description:
	//		Obtain the current status for an authentication, if it is TRUE then a login is currently
	//		outstanding, else the calling routine is to initiate an authentication process
	// -----------------------------------------------------------------------------------------------
	public boolean IsAuthenticationPending(){
		return bAuthenticationPending;
	}
	
	// -----------------------------------------------------------------------------------------------
	public String GetLocalPlayerJSON() { 
		// Empty string until a reply from RetrieveLocalPlayer has stored a profile.
		return (localPlayerJson != null) ? localPlayerJson.toString() : "";
	}
	
	// -----------------------------------------------------------------------------------------------
	public int GetLocalPlayerSeq() { 
		// Counts profile refreshes since the last Logout; 0 means none yet.
		return  localPlayerSeq;
	}
	
	// -----------------------------------------------------------------------------------------------
	public int GetFriendsListSeq() { 
		return friendsListSeq;
	}
	// -----------------------------------------------------------------------------------------------
	private void RetrieveLocalPlayer(final Session session) {
		// Sends an asynchronous me request. The reply is stored only if its session is still the
		// active one, so a reply arriving after Logout or a session switch is dropped. Only a
		// stored profile starts the friend-list fetch, which chains the two requests.
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response){
				 if( user != null && session == Session.getActiveSession()){
					 SetLocalPlayer(user);
					 RetrieveFriendList();
				 }
				 
	             if( response.getError() != null) {
	            	 
				}
			}
		});
		
		request.executeAsync();
	}
	
	// -----------------------------------------------------------------------------------------------
	private void SetLocalPlayer(GraphUser player){
		// The counter rises before the fields change; the JSON is the GraphUser's inner object, so
		// both views describe the same profile.
		localPlayerSeq++;
		localPlayer = player;
		localPlayerJson = player.getInnerJSONObject();
	}
	
	// -----------------------------------------------------------------------------------------------
	private void RetrieveFriendList() {
		// Reads the active session again rather than taking one as argument; if it is not open at
		// this point no request is sent and the previous friend list stays.
		Session activeSession = Session.getActiveSession();
		
		if (activeSession.getState().isOpened()) {
			Request friendRequest = Request.newMyFriendsRequest(activeSession, new Request.GraphUserListCallback() {
                @Override
                public void onCompleted(List<GraphUser> users, Response response) {
                	// The whole reply replaces the previous list and bumps friendsListSeq, then
                	// each friend is traced to the log.
                	SetFriendsList(users);
                	
                	for( int i = 0; i < users.size(); i++ ) {
                		log.trace("User: " + users.get(i).toString());
                	}
                }
            });
	
			Bundle params = new Bundle();
			// Fields asked of the Graph API for each friend, including whether the app is
			// installed and the friend's scores; whatever comes back ends up in each friend's
			// JSON.
			params.putString("fields", "id, name, picture, installed, devices, scores.fields(application)");
			friendRequest.setParameters(params);
			
			friendRequest.executeAsync();
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	private void SetFriendsList(List<GraphUser> friends) {
		// friendsJson is rebuilt from scratch so it matches the list just stored; an empty list
		// gives an empty array.
		friendsListSeq++;
		friendsList = friends;
		friendsJson = new JSONArray();
		
		int numFriends = friendsList.size();
		for (int idx =0; idx  < numFriends; idx++) {
			GraphUser user = friendsList.get(idx);
			WriteToJson(friendsJson, user);
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	private void WriteToJson(JSONArray json, GraphUser user) {
		// Appends at index length(), the next free slot; on JSONException the trace is printed and
		// that friend is left out.
		int nextIdx = json.length();
		JSONObject userObj = user.getInnerJSONObject();
		try {
			json.put(nextIdx, userObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	public void SendRequest(String title, String message, String fbID) {
		
		// Building and showing the dialog happen on the UI thread; the runner hands the built
		// dialog back through SetRequestDialog so DismissRequest can reach it.
		InviteRequestRunner inviteRunner = new InviteRequestRunner(actOwner, this, title, message, fbID); 
        
		actOwner.runOnUiThread(inviteRunner);
	}
	
	// -----------------------------------------------------------------------------------------------
	// Description:
	//		Set the current request dialog for later dismissal. 
	// -----------------------------------------------------------------------------------------------
	public void SetRequestDialog(WebDialog dialog) {
		requestDialog = dialog;
	}
	
	// -----------------------------------------------------------------------------------------------
	// Description:
	//		Dismiss a request dialog that is already showing. 
	// -----------------------------------------------------------------------------------------------
	public void DismissRequest() {
		// Whether the dialog is showing is checked on the calling thread, and only the dismissal
		// is posted; if no dialog was ever built nothing is posted.
		if( requestDialog != null && requestDialog.isShowing() ) {
			InviteRequestDismissRunner dismissRunner = new InviteRequestDismissRunner(requestDialog);
			actOwner.runOnUiThread(dismissRunner);
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	public void RequestPicture(String fbID, final String savePath) {
        Session session = Session.getActiveSession();
        // Before any log-in there is no session, and no picture is asked for.
        if (session != null && session.isOpened()) {
            // The me request serves only as a check that the session still returns a user; the
            // picture fetched belongs to fbID, not to the returned user.
            Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    if (user != null) {
                            try {

                                // Asks the public Graph picture endpoint for a 96 by 96 image,
                                // decodes the stream to a bitmap and writes it to savePath as PNG
                                // at quality 100; try-with-resources closes both streams.
                                String url = "http://graph.facebook.com/"
                                        + fbID + "/picture?width=96&height=96";
                                URL pic_url = new URL(url);
                                try (InputStream in = (InputStream) pic_url.getContent();
                                     FileOutputStream out = new FileOutputStream(savePath)) {
                                    BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.PNG, 100, out);
                                }
                            } catch (Exception e) {
                                // Any failure, such as a bad URL, a network error, an undecodable
                                // image or an unwritable path, is printed and the callback ends.
                                e.printStackTrace();
                            }
                    }
                }
            }).executeAsync();
        }
    }
	
	//-----------------------------------------------------------------------------
	@Override
	public void Dialoger_ResultDelivery(int requestCodeDialogId, int resultCodeFromDialog, Intent dataResultsFromDialog) {
		
		// Results under any other request code are ignored. The pending flag is cleared before the
		// result is passed on with its request code unchanged, so the session's status callback
		// sees the new state with no attempt marked outstanding.
		if (requestCodeDialogId == DLG_FACEBOOK_ACTIVITY) {
			SetPendingAuthenticationStatus(false);
			
			Session curSession = Session.getActiveSession();
			
			curSession.onActivityResult(actOwner, requestCodeDialogId, resultCodeFromDialog, dataResultsFromDialog);
		}
	}
	
	/**
	 * Posted to the UI thread by initializeActiveSessionWithCachedToken. When the cached open
	 * yields an open session, it becomes active and the profile fetch starts, chaining to the
	 * friend list. The pending flag is cleared whatever the outcome, so a later Login can proceed.
	 */
	private class OpenActiveCachedSessionRunner implements Runnable {
		final Context context;
		final SocialFacebook parent;
		
		public OpenActiveCachedSessionRunner(SocialFacebook socialFacebook, Context context) {
			this.context = context;
			this.parent = socialFacebook;
		}
		
		@Override
		public void run() {
			// Open request requires a running UI so we will 
			// give it one
			Session session = Session.openActiveSessionFromCache(context);
			
			if( session != null && session.isOpened() ) {
				Session.setActiveSession(session);
				
				RetrieveLocalPlayer(session);
			}
			
			parent.SetPendingAuthenticationStatus(false);
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	// Description:
	//		A runnable passed along the event pump of the main android 
	//		thread
	// -----------------------------------------------------------------------------------------------
	private class SessionLoginRunner implements Runnable {
		final Activity actOwner;
		Session.OpenRequest openRequest;
		
		public SessionLoginRunner(Activity act, Session.OpenRequest request) {
			actOwner = act;
			openRequest = request;
		} 
		
		@Override
		public void run() {
			// openActiveSession is allowed to show login UI and attaches a fresh LoginCallback;
			// its result is made active only when it differs from the session active beforehand.
			Session currentSession = Session.getActiveSession();
			
			Session newSession = Session.openActiveSession(actOwner, true, new LoginCallback());
			
			if( newSession != currentSession ) {
				Session.setActiveSession(newSession);
			}
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	// Description:
	//		A callback meant to return the usage of the login process for a specific session
	// -----------------------------------------------------------------------------------------------
	private class LoginCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only the two opened states start data fetching; every other state is just traced.
			// Because OPENED_TOKEN_UPDATED also matches, a token refresh fetches the profile and
			// friends again and bumps both sequence counters.
			if( state == SessionState.CREATED || state == SessionState.CREATED_TOKEN_LOADED ) {
				log.trace("Session created!");
			} else if( state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED ) {
				log.trace("Session opened!");
				
				RetrieveLocalPlayer(session);
			} else if( state == SessionState.CLOSED ) {
				log.trace("Session closed");
			} else if( state == SessionState.CLOSED_LOGIN_FAILED ) {
				log.trace("Session login failed");
			} else {
				log.trace("Session weirdness happened??");
			}
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	// Description:
	//		A runner that is given to the main event pump to display an invite dialog window
	// -----------------------------------------------------------------------------------------------
	private class InviteRequestRunner implements Runnable {
		final Activity actOwner;
		final SocialFacebook module;
		String message;
		String title;
		String fbID;
		WebDialog requestsDialog;
		
		public InviteRequestRunner(Activity act, final SocialFacebook module, String title,
				String message, String fbID) {
			this.actOwner = act;
			this.module = module;
			this.message = message;
			this.title = title;
			this.fbID = fbID;
			
			requestsDialog = null;
		}
		
		/**
		 * Null until run() has built the dialog.
		 */
		public WebDialog GetRequestDialog() {
			return requestsDialog;
		}
		
		@Override
		public void run() {
			// Builds the apprequests parameters; "to" is added only for a non-empty fbID, so null
			// or an empty string sends no recipient.
			Bundle params = new Bundle();
			params.putString("message", message);
			params.putString("title", title);
			params.putString("methods", "apprequests");
			
			if (fbID != null && fbID.isEmpty() == false) {
				params.putString("to", fbID);
			}
			
			// The dialog is handed to the module before show(), so DismissRequest can find it as
			// soon as it is visible; the completion listener ignores the result and any error.
			requestsDialog = (new WebDialog.RequestsDialogBuilder(actOwner, Session.getActiveSession(),	params))
			        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values, FacebookException error) {
						}
			        }).build();
			
			module.SetRequestDialog(requestsDialog);
			
			requestsDialog.show();
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	// Description:
	//		A runner that is given to the main android event pump to dismiss
	//		dialog
	// -----------------------------------------------------------------------------------------------
	private class InviteRequestDismissRunner implements Runnable {
		WebDialog requestsDialog;
		
		public InviteRequestDismissRunner(WebDialog dialog) {
			this.requestsDialog = dialog;
		}
		
		@Override
		public void run() {
			requestsDialog.dismiss();
		}
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public void StartupEvent_StateStarted(enStartupStates begunState) {}
	//-----------------------------------------------------------------------------
	@Override
	public void StartupEvent_StateCompleted(enStartupStates endedState) {
		
		// Facebook setup waits for the licensing startup state to finish, and no other state
		// triggers anything; Init(null) then takes the application id from manifest metadata.
		if (endedState == enStartupStates.STARTUP_ObtainGplayLicensing) {
			Init(null);
		}
	}
	
	//--------------------------------------------------------------------------
	// Bridge Interface, DO NOT ADD ANYTHING BELOW THIS POINT
	//--------------------------------------------------------------------------
	
	//-----------------------------------------------------------------------------
	// Description:
	//		This WILL be the JNI bridge object.
	//		LEAVE it at the bottom of the interface 
	//-----------------------------------------------------------------------------
	private BridgeSocialFacebook bridgeSocialFacebook;
}
