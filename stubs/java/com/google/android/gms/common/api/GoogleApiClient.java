// Stand-in for Google Play services' GoogleApiClient (sign-in service, not rebuilt here): connect() signs in the one
// local player (see com.google.android.gms.plus.People) and, as the service does, calls onConnected(null) on each
// connection callback from the main looper; the connection never fails here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

	private static final String TAG = "GoogleApiClient";

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {

		private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
		private final List<Object> requested = new ArrayList<>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			// The stand-in's connection never fails, so failure listeners are never called.
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			requested.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			requested.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, requested);
		}
	}

	private final List<ConnectionCallbacks> callbacks;
	private final List<Object> requested;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean connecting;
	private volatile boolean connected;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks, List<Object> requested) {
		this.callbacks = callbacks;
		this.requested = requested;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		mainHandler.post(() -> {
			if (!connecting) {
				return;  // disconnected before the connection was made
			}
			connecting = false;
			connected = true;
			Log.i(TAG, "connected, local player signed in for " + requested);
			for (ConnectionCallbacks cb : new ArrayList<>(callbacks)) {
				cb.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
