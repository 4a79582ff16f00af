// Stand-in for the Facebook SDK 3.x Request (sign-in service, not rebuilt here): holds the one local player and that
// player's friends (three), and answers the "me" and "me/friends" requests with them as GraphUsers, posted to the
// main looper as the server's answer would arrive; a request on a session that is not open answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Request {

	static final String LOCAL_PLAYER_ID = "100000000000001";
	private static final String[][] FRIENDS = {
			{"100000000000002", "Ada Friend"},
			{"100000000000003", "Ben Friend"},
			{"100000000000004", "Cleo Friend"}};

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final GraphUserCallback userCallback;
	private final GraphUserListCallback listCallback;
	private Bundle parameters = new Bundle();

	private Request(Session session, String graphPath, GraphUserCallback userCallback, GraphUserListCallback listCallback) {
		this.session = session;
		this.graphPath = graphPath;
		this.userCallback = userCallback;
		this.listCallback = listCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, "me", callback, null);
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		Log.i("FacebookRequest", "GET " + graphPath + " fields=" + parameters.getString("fields"));
		new Handler(Looper.getMainLooper()).post(() -> {
			boolean open = session != null && session.isOpened();
			Response response = new Response(open ? null : new FacebookException("session not open"));
			if (userCallback != null) {
				userCallback.onCompleted(open ? user(LOCAL_PLAYER_ID, "Local Player") : null, response);
			} else {
				List<GraphUser> friends = new ArrayList<>();
				for (String[] friend : open ? FRIENDS : new String[0][]) {
					friends.add(user(friend[0], friend[1]));
				}
				listCallback.onCompleted(friends, response);
			}
		});
	}

	private static GraphUser user(String id, String name) {
		try {
			// The picture field as the server gives it: {"data": {"url": ...}}.
			JSONObject picture = new JSONObject().put("data",
					new JSONObject().put("url", "https://facebook.stand-in.invalid/" + id + "/picture.jpg"));
			return new GraphUser(new JSONObject().put("id", id).put("name", name).put("picture", picture));
		} catch (JSONException e) {
			throw new IllegalStateException(e);  // put fails only for a null name
		}
	}
}
