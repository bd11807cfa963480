/*
 * Holds OAuth credentials and an optional absolute expiry time. The expiry is computed once, when
 * the token is constructed, from a lifetime in seconds. isExpired compares that time with the
 * current clock.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.util.LogHelper;

import java.util.Calendar;
import java.util.Date;

public class OAuthToken {

	private Date 	_expireDate = null;
	
	private String 	_accessToken;
	private String 	_refreshToken;
	private String _sessionSecret;
	private String _sessionKey;
	private String _scope;

	public OAuthToken(int expiresInSecond, String refreshToken, String accessToken,
			String sessionSecret,String sessionKey,String scope) {
		
		// -1 means no expiry, leaving _expireDate null. Any other value is added to the current
		// time; for example, 3600 sets expiry one hour after construction.
		if(expiresInSecond != -1){
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.SECOND, expiresInSecond);
			_expireDate = calendar.getTime();
			LogHelper.log(this, "token expires: " + _expireDate.toString());
		}
		this._refreshToken = refreshToken;
		this._accessToken = accessToken;
		this._sessionKey = sessionKey;
		this._sessionSecret = sessionSecret;
		this._scope = scope;
	}
	
	public Date getExpireDate() {
		return _expireDate;
	}
	
	public boolean isExpired() {
		if (_expireDate == null) {
			return false;
		} else {
			// A token counts as expired from the exact expiry instant onward; a null expiry never
			// expires.
			return !new Date().before(_expireDate);
		}
	}
	
	public String getRefreshToken(){
		return _refreshToken;
	}
	
	public String getAccessToken(){
		return _accessToken;
	}
	
	public String getSessionSecret(){
		return _sessionSecret;
	}
	
	public String getSessionKey(){
		return _sessionKey;
	}
	
	public String getScope(){
		return _scope;
	}
}
