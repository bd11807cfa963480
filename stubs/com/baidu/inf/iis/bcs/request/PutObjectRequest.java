// Stand-in for the BCS cloud storage SDK's put request: a file to store under a bucket and object name.
package com.baidu.inf.iis.bcs.request;

import com.baidu.inf.iis.bcs.model.ObjectMetadata;

import java.io.File;

public class PutObjectRequest {
	private final String bucket;
	private final String object;
	private final File file;
	private ObjectMetadata metadata;

	public PutObjectRequest(String bucket, String object, File file) {
		this.bucket = bucket;
		this.object = object;
		this.file = file;
	}

	public void setMetadata(ObjectMetadata metadata) {
		this.metadata = metadata;
	}

	public ObjectMetadata getMetadata() {
		return metadata;
	}

	public String getBucket() {
		return bucket;
	}

	public String getObject() {
		return object;
	}

	public File getFile() {
		return file;
	}
}
