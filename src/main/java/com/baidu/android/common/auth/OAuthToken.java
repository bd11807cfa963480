/*
 * Holds OAuth credentials and an optional expiry time that is computed when the token is built.
 * isExpired compares that time with the current clock.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.util.LogHelper;

import java.util.Calendar;
import java.util.Date;

public class OAuthToken {

	private Date _expireDate = null;
	private String _refreshToken;
	private String _accessToken;
	private String _sessionKey;
	private String _sessionSecret;
	private String _scope;

	public OAuthToken(int expiresInSeconds, String refresh_token,
			String access_token, String session_secret, String session_key,
			String scope) {

		// -1 means the token never expires: the date stays null and isExpired always returns
		// false. Example: passing 3600 sets the expiry one hour after construction.
		if (expiresInSeconds != -1) {
			Calendar myCal = Calendar.getInstance();
			myCal.add(Calendar.SECOND, expiresInSeconds);
			this._expireDate = myCal.getTime();
			LogHelper.log(this, "token expires: " + _expireDate.toString());
		}

		this._refreshToken = refresh_token;
		this._accessToken = access_token;
		this._sessionKey = session_key;
		this._sessionSecret = session_secret;
		this._scope = scope;

	}

	public Date getExpireDate() {
		return _expireDate;
	}

	public boolean isExpired() {
		if (_expireDate != null) {
			// The token counts as expired once the current time is at or past the expiry date,
			// because before() returns false for equal times.
			return !(new Date()).before(_expireDate);
		} else {
			return false;
		}
	}

	public String getRefreshToken() {
		return this._refreshToken;
	}

	public String getAccessToken() {
		return this._accessToken;
	}

	public String getSessionSecret() {
		return this._sessionSecret;
	}

	public String getSessionKey() {
		return this._sessionKey;
	}

	public String getScope() {
		return this._scope;
	}

}
