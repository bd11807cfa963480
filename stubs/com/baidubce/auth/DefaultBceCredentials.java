// Stand-in for the BCE SDK's DefaultBceCredentials: an access key pair (kept; the object store here checks only the session token).
package com.baidubce.auth;

public class DefaultBceCredentials {
	private final String mAccessKeyId;
	private final String mSecretKey;

	public DefaultBceCredentials(String accessKeyId, String secretKey) {
		mAccessKeyId = accessKeyId;
		mSecretKey = secretKey;
	}
}
