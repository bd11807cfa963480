// Stand-in for the BCE SDK's DefaultBceSessionCredentials: a temporary key pair with the STS session token.
package com.baidubce.auth;

public class DefaultBceSessionCredentials extends DefaultBceCredentials {
	private final String mSessionToken;

	public DefaultBceSessionCredentials(String accessKeyId, String secretKey, String sessionToken) {
		super(accessKeyId, secretKey);
		mSessionToken = sessionToken;
	}

	public String getSessionToken() {
		return mSessionToken;
	}
}
