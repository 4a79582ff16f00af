// Stand-in for Google Play services' PendingResult (not rebuilt here): holds a result already made and hands it to
// the callback set on it, posted to the main looper as the service's answer would arrive.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
