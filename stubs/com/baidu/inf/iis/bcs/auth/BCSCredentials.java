// Stand-in for the BCS cloud storage SDK's credentials: an access key and a secret key.
package com.baidu.inf.iis.bcs.auth;

public class BCSCredentials {
	private final String accessKey;
	private final String secretKey;

	public BCSCredentials(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public String getAccessKey() {
		return accessKey;
	}
}
