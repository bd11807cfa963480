// Stand-in for the BCS cloud storage SDK's client: stores each object on the server stand-in (PUT <addressugc.server>/bos/<bucket>/<object>).
package com.baidu.inf.iis.bcs;

import com.baidu.inf.iis.bcs.auth.BCSCredentials;
import com.baidu.inf.iis.bcs.model.ObjectMetadata;
import com.baidu.inf.iis.bcs.request.PutObjectRequest;
import com.baidu.inf.iis.bcs.response.BaiduBCSResponse;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaiduBCS {
	private final BCSCredentials credentials;
	private String encoding = "UTF-8";

	// The host the caller names is not called: objects go to the server the app is set to.
	public BaiduBCS(BCSCredentials credentials, String host) {
		this.credentials = credentials;
	}

	public void setDefaultEncoding(String encoding) {
		this.encoding = encoding;
	}

	public BaiduBCSResponse<ObjectMetadata> putObject(PutObjectRequest request) throws IOException {
		String base = System.getProperty("addressugc.server");
		if (base == null) {
			throw new IOException("addressugc.server is not set");
		}
		String object = request.getObject().startsWith("/") ? request.getObject() : "/" + request.getObject();
		URL url = new URL(base.replaceAll("/+$", "") + "/bos/" + request.getBucket() + object);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream; charset=" + encoding);
			// Sends only the access key, as a header, and never uses the secret key, whereas the
			// real client signs each request with the secret key.
			conn.setRequestProperty("x-bcs-access-key", credentials.getAccessKey());
			conn.setFixedLengthStreamingMode(request.getFile().length());
			InputStream in = new FileInputStream(request.getFile());
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("put " + url + " failed: HTTP " + code);
			}
			return new BaiduBCSResponse<ObjectMetadata>(request.getMetadata());
		} finally {
			conn.disconnect();
		}
	}
}
