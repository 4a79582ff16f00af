// Stand-in for Google Play games services (not rebuilt here): the Games API and scope a client asks for; an
// achievement unlock is accepted and logged; the achievements and send-request screens are plain Intents whose
// action names the screen (no such screen exists on this device).
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {

	public static final Api<GamesOptions> API = new Api<>("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	private Games() {
	}

	public static final class GamesOptions {

		private GamesOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public GamesOptions build() {
				return new GamesOptions();
			}
		}
	}

	public static final class Achievements {

		public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

		private Achievements() {
		}

		public static void unlock(GoogleApiClient client, String id) {
			Log.i("Games", "achievement unlocked: " + id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}
	}

	public static final class Requests {

		public static final String ACTION_SEND_REQUEST = "com.google.android.gms.games.SEND_REQUEST";
		/** The longest lifetime, in days, this stand-in's service allows for a request. */
		public static final int MAX_LIFETIME_DAYS = 14;

		private Requests() {
		}

		public static int getMaxLifetimeDays(GoogleApiClient client) {
			return MAX_LIFETIME_DAYS;
		}

		public static Intent getSendIntent(GoogleApiClient client, int type, byte[] data, int requestLifetimeDays,
				Bitmap icon, String description) {
			return new Intent(ACTION_SEND_REQUEST)
					.putExtra("type", type)
					.putExtra("data", data)
					.putExtra("lifetimeDays", requestLifetimeDays)
					.putExtra("icon", icon)
					.putExtra("description", description);
		}
	}
}
