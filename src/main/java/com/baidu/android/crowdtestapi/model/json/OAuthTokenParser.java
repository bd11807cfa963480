/*
 * Builds an OAuthToken from a token response object through JSONObjectHelper.parse, returning null
 * for a null object. The values are passed by position to the OAuthToken constructor.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.auth.OAuthToken;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析：Token
 *
 */
public class OAuthTokenParser implements IJSONObjectParser<OAuthToken> {

	@Override
	public OAuthToken parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<OAuthToken>() {

			@Override
			public OAuthToken parse(JSONObject jsonObject) throws JSONException {
				if (jsonObject == null) {
					return null;
				}
				
				// expires_in defaults to -1 and refresh_token to an empty string when absent.
				// access_token, session_secret, session_key and scope are required and throw
				// JSONException if missing.
				int expiresIn = jsonObject.optInt("expires_in", -1);
				String refreshToken = jsonObject.optString("refresh_token");
				String accessToken = jsonObject.getString("access_token");
				String sessionSecret = jsonObject.getString("session_secret");
				String sessionKey = jsonObject.getString("session_key");
				String sessionScope = jsonObject.getString("scope");
				return new OAuthToken(expiresIn, refreshToken, accessToken, sessionSecret, sessionKey, sessionScope);
			}
		});
	}

}
