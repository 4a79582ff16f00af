// Stand-in for Google Play services' Plus entry point (sign-in service, not rebuilt here): the Plus API and login
// scope a client asks for, PeopleApi serving the local player and friends (see People), and AccountApi.
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {

	public static final Api<PlusOptions> API = new Api<>("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();

	private Plus() {
	}

	public static final class PlusOptions {

		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static final class AccountApi {

		private AccountApi() {
		}

		public static void clearDefaultAccount(GoogleApiClient client) {
			// The device has one account: the next connect signs the same local player in again.
			Log.i("Plus", "default account cleared");
		}
	}
}
