/*
 * Uploads files, streams or byte arrays to object storage through one BosClient, which the
 * constructor builds over HTTPS. A non-empty session token selects session credentials; otherwise
 * the client uses the plain key pair. Each upload returns a URL built locally from bucket,
 * endpoint and object name. If putObject throws anything, the upload returns null instead.
 */
package com.baidu.android.collection.util;

import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;

import java.io.File;
import java.io.InputStream;

public class Bos {
	
	private String ak = null;
	private String sk = null;
	private String endpoint = null;
	private String stsToken = null;
	private BosClient client = null;
	
	public Bos(String ak, String sk, String endpoint, String stsToken) {
		this.ak = ak;
		this.sk = sk;
		this.endpoint = endpoint;
		this.stsToken = stsToken;
		// The client is built once here from the values just stored.
		this.client = createClient();
	}
	
	private BosClient createClient() {
		BosClientConfiguration config = new BosClientConfiguration();
		DefaultBceCredentials credentials = null;
		// A null or empty token falls through to plain key and secret credentials.
		if (stsToken != null && !stsToken.equalsIgnoreCase("")) {
			credentials = new DefaultBceSessionCredentials(ak, sk, stsToken);
		} else {
			credentials = new DefaultBceCredentials(ak, sk);
		}
		config.setEndpoint(endpoint);
		config.setCredentials(credentials);
		config.setProtocol(Protocol.HTTPS);
		
		return new BosClient(config);
	}
	
	public String getEndpoint() {
		return endpoint;
	}
	
	public String uploadFile(String bucket, String bosName, File file) {
		// 指定文件上传到BOS上的目标文件名
		String url = null;
		try {
			client.putObject(bucket, bosName, file);
			url = "https://" + bucket + "." + endpoint + "/" + bosName;
		} catch (Exception e) {
		}
		
		return url;
	}
	
	/**
	 * Same contract as the File overload: the URL on success, and null if any exception is thrown.
	 */
	public String uploadFile(String bucket, String bosName, InputStream in) {
        // 指定文件上传到BOS上的目标文件名
        String url = null;
        try {
            client.putObject(bucket, bosName, in);
            url = "https://" + bucket + "." + endpoint + "/" + bosName;
        } catch (Exception e) {
        }

        return url;
    }
	
	/**
	 * Same contract for in-memory bytes; failure is reported only by a null result.
	 */
	public String uploadFile(String bucket, String bosName, byte[] in) {
        // 指定文件上传到BOS上的目标文件名
        String url = null;
        try {
            client.putObject(bucket, bosName, in);
            url = "https://" + bucket + "." + endpoint + "/" + bosName;
        } catch (Exception e) {
        }

        return url;
    }
	
}
