// Stand-in for the BCE SDK's PutObjectResponse: the stored object's ETag.
package com.baidubce.services.bos;

public class PutObjectResponse {
	private final String mETag;

	PutObjectResponse(String eTag) {
		mETag = eTag;
	}

	public String getETag() {
		return mETag;
	}
}
