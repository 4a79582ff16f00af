/*
 * Exposes a SocialFacebook object to native code through JNI. The constructor stores the owner and
 * registers the bridge natively, and Bridge_Dispose unregisters it. Native code can pass an app ID
 * to Init, log in or out, and check login and pending-authentication state. It can read friend and
 * local player data as JSON with int sequence values, send requests, fetch pictures and dismiss a
 * request. Each call is forwarded directly to the owner.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Social;

import com.ixvinor.MPG.SharedFrame.Net.Social.Facebook.SocialFacebook;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

public class BridgeSocialFacebook implements I_BridgeDisposal {

	@SuppressWarnings("unused")
	private final SocialFacebook ownerSocialFacebook;

	public BridgeSocialFacebook(SocialFacebook inSocialFacebook) {
		ownerSocialFacebook = inSocialFacebook;
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose() {
		jniBridgeDone();
	}

	//==================================
	//==================================
	//	JNI -> JAVA CALLBACKS

	@SuppressWarnings("unused")	//	Accessed through JNI
	private int jniLoginFacebook() {
		// Login's outcome is not reported here, since the method always returns 0. Login state is
		// read through jniIsLocalPlayerLoggedIn and jniIsAuthenticationPending.
		ownerSocialFacebook.Login();
		return 0;
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private int jniLogoutFacebook() {
		// As with login, this always returns 0, whatever Logout does.
		ownerSocialFacebook.Logout();
		return 0;
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniInitFacebook(String facebookAppID) { ownerSocialFacebook.Init(facebookAppID); }

	@SuppressWarnings("unused")	//	Accessed through JNI
	private boolean jniIsLocalPlayerLoggedIn() {
		return ownerSocialFacebook.IsLocalPlayerLoggedIn();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private boolean jniIsAuthenticationPending() {
		return ownerSocialFacebook.IsAuthenticationPending();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private int jniGetNumFriends() {
		return ownerSocialFacebook.GetNumFriends();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private String jniGetFriendsListJSON() {
		return ownerSocialFacebook.GetFriendsListJSON();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private int jniGetFriendsListSeq() {
		return ownerSocialFacebook.GetFriendsListSeq();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private String jniGetLocalPlayerJSON()	{ return ownerSocialFacebook.GetLocalPlayerJSON(); }

	@SuppressWarnings("unused")	//	Accessed through JNI
	private int jniGetLocalPlayerSeq()		{ return ownerSocialFacebook.GetLocalPlayerSeq(); }

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniSendRequest(String title, String message, String fbID) { ownerSocialFacebook.SendRequest(title, message, fbID); }

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniRequestPicture(String fbID, String savePath) { ownerSocialFacebook.RequestPicture(fbID, savePath); }

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniDismissRequest() { ownerSocialFacebook.DismissRequest(); }

	//==================================
	//==================================
	//	JAVA -> JNI CALL INTERFACE

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();

}
