// Stand-in for the Facebook SDK 3.x GraphUser (sign-in service, not rebuilt here): one user as the server's JSON
// object (id, name, picture).
package com.facebook.model;

import org.json.JSONObject;

public final class GraphUser {

	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id");
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
