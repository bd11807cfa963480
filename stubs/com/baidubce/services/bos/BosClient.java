// Stand-in for the BCE SDK's BosClient: putObject sends the bytes with HTTP PUT to http://<endpoint>/<bucket>/<key> (with the STS session token as x-bce-security-token), so the object can be read back from that address.
package com.baidubce.services.bos;

import com.baidubce.auth.DefaultBceSessionCredentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BosClient {
	private final BosClientConfiguration mConfig;

	public BosClient(BosClientConfiguration config) {
		mConfig = config;
	}

	public PutObjectResponse putObject(String bucket, String key, File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return putObject(bucket, key, in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + file, e);
		}
	}

	public PutObjectResponse putObject(String bucket, String key, InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return putObject(bucket, key, out.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException("cannot read the object's stream", e);
		}
	}

	public PutObjectResponse putObject(String bucket, String key, byte[] data) {
		String endpoint = mConfig.endpoint;
		String base = endpoint.contains("://") ? endpoint : "http://" + endpoint;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(base + "/" + bucket + "/" + key).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Only the session token goes with the request: no Authorization signature is built
			// from the access key and secret, unlike the BCE SDK, which signs every request it
			// sends.
			if (mConfig.credentials instanceof DefaultBceSessionCredentials)
				conn.setRequestProperty("x-bce-security-token",
						((DefaultBceSessionCredentials) mConfig.credentials).getSessionToken());
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2)
				throw new RuntimeException("PUT " + bucket + "/" + key + " failed: HTTP " + code);
			return new PutObjectResponse(conn.getHeaderField("ETag"));
		} catch (IOException e) {
			throw new RuntimeException("PUT " + bucket + "/" + key + " failed", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
