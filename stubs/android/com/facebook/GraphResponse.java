/*
 * Stand-in for the Facebook SDK's com.facebook.GraphResponse (not the real library): the answer of
 * a GraphRequest.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

	private final JSONObject jsonObject;

	public GraphResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}
}
