// Stand-in for the Facebook SDK 3.x Response (sign-in service, not rebuilt here): the error of a request, null when
// it succeeded.
package com.facebook;

public final class Response {

	private final FacebookException error;

	Response(FacebookException error) {
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}
}
