/*
 * Sends a JSON object's text as application/json in UTF-8; a null object sets the header but no
 * body.
 */
package com.baidu.android.common.net.http.requestmodifier;

import org.json.JSONObject;

public class HttpRequestSetJSONContentModifier extends HttpRequestSetStringContentModifier {
	public HttpRequestSetJSONContentModifier(JSONObject json) {
		super("application/json", json == null ? null : json.toString());
	}
}
