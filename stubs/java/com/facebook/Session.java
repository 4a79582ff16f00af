// Stand-in for the Facebook SDK 3.x Session (sign-in service, not rebuilt here): a session opens at once for the one
// local player (see Request), with no login screen, and keeps a token for that player in SharedPreferences, so that
// openActiveSessionFromCache opens only after a login and until closeAndClearTokenInformation. Each state change is
// told to the session's status callbacks, posted to the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.internal.Utility;

import java.util.ArrayList;
import java.util.List;

public final class Session {

	private static final String TAG = "FacebookSession";
	private static final String PREFS_TOKEN_CACHE = "com.facebook.standin.TokenCache";
	private static final String KEY_TOKEN = "token";

	private static volatile Session activeSession;

	private final Context context;
	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<>();
	private volatile SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session(Context context, String applicationId) {
		this.context = context.getApplicationContext();
		this.applicationId = applicationId != null ? applicationId : Utility.getMetadataApplicationId(context);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity, null);
		session.addCallback(callback);
		setActiveSession(session);
		session.open();
		return session;
	}

	public static Session openActiveSessionFromCache(Context context) {
		if (!tokenCache(context).contains(KEY_TOKEN)) {
			return null;
		}
		Session session = new Session(context, null);
		setActiveSession(session);
		session.open();
		return session;
	}

	private static SharedPreferences tokenCache(Context context) {
		return context.getSharedPreferences(PREFS_TOKEN_CACHE, Context.MODE_PRIVATE);
	}

	private void open() {
		tokenCache(context).edit().putString(KEY_TOKEN, Request.LOCAL_PLAYER_ID).apply();
		Log.i(TAG, "opened for player " + Request.LOCAL_PLAYER_ID + ", app id " + applicationId);
		changeState(SessionState.OPENED);
	}

	private void changeState(final SessionState newState) {
		state = newState;
		for (final StatusCallback cb : new ArrayList<>(callbacks)) {
			new Handler(Looper.getMainLooper()).post(() -> cb.call(this, newState, null));
		}
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public void closeAndClearTokenInformation() {
		tokenCache(context).edit().remove(KEY_TOKEN).apply();
		changeState(SessionState.CLOSED);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// No login screen is started here, so no result is this session's.
		return false;
	}

	public static final class Builder {

		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(context, applicationId);
		}
	}

	public static final class OpenRequest {

		// The project opens through openActiveSession and never passes an OpenRequest, so its settings are not kept.
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}
	}
}
