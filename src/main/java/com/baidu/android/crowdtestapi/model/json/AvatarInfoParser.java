/*
 * Extracts the avatar URL from the response's url field by passing a callback to
 * JSONObjectHelper.parse.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarInfoParser implements IJSONObjectParser<String> {

	@Override
	public String parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<String>() {

			@Override
			public String parse(JSONObject jsonObject) throws JSONException {
				// Returns an empty string rather than null when url is absent.
				String avatarUrl = jsonObject.optString("url", "");
				return avatarUrl;
			}
		});
	}

}
