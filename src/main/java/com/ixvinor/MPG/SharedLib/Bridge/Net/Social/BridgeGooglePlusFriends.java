/*
 * Exposes a GooglePlusFriends object to native code through JNI. Construction stores the owner and
 * registers the bridge natively, and Bridge_Dispose unregisters it. Native code can then log in
 * and out, check login state, and read friend and local player data as JSON strings, each with its
 * own int sequence value. It can also send requests, unlock achievements and show achievements.
 * Every callback forwards straight to the owner on the calling thread.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Net.Social;

import com.ixvinor.MPG.SharedFrame.Net.Social.GooglePlus.GooglePlusFriends;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

public class BridgeGooglePlusFriends implements I_BridgeDisposal {

	@SuppressWarnings("unused")
	private final GooglePlusFriends ownerGooglePlusFriends;

	public BridgeGooglePlusFriends(GooglePlusFriends inGooglePlusFriends) {
		ownerGooglePlusFriends = inGooglePlusFriends;
		// The owner is assigned first because every callback below dereferences it, so a callback
		// arriving after registration needs it set.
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
	private int jniGetNumFriends() {
		// Nothing is checked or converted here. The owner's value goes back to native code as a
		// jint, and any exception it throws stays pending for the native caller.
		return ownerGooglePlusFriends.GetNumFriends();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private String jniGetFriendsListJSON()							{ return ownerGooglePlusFriends.GetFriendsListJSON(); }

	@SuppressWarnings("unused")	//	Accessed through JNI
	private int jniGetFriendsListSeq() {
		// Native code gets this number and the JSON from jniGetFriendsListJSON in two separate
		// calls.
		return ownerGooglePlusFriends.GetFriendsListSeq();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private boolean jniIsLoggedIn() {
		return ownerGooglePlusFriends.IsLoggedIn();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private boolean jniIsLogInPending() {
		return ownerGooglePlusFriends.IsLogInPending();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniLogIn() {
		ownerGooglePlusFriends.LogIn();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniLogOut() {
		ownerGooglePlusFriends.LogOut();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniSendRequest(String imagePath, String description)	{ ownerGooglePlusFriends.SendRequest(imagePath, description); }

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniUnlockAchievement(String achievementID) {
		ownerGooglePlusFriends.UnlockAchievement(achievementID);
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private void jniDisplayAchievements() {
		ownerGooglePlusFriends.DisplayAchievements();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private String jniGetLocalPlayerJSON() {
		return ownerGooglePlusFriends.GetLocalPlayerJSON();
	}

	@SuppressWarnings("unused")	//	Accessed through JNI
	private int jniGetLocalPlayerSeq() {
		return ownerGooglePlusFriends.GetLocalPlayerSeq();
	}

	//==================================
	//==================================
	//	JAVA -> JNI CALL INTERFACE

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();

}
