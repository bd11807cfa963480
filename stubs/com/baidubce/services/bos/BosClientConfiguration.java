// Stand-in for the BCE SDK's BosClientConfiguration: credentials and endpoint ("host:port[/path]") of the object store.
package com.baidubce.services.bos;

import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceCredentials;

public class BosClientConfiguration {
	DefaultBceCredentials credentials;
	String endpoint;

	public void setCredentials(DefaultBceCredentials credentials) {
		this.credentials = credentials;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/** No effect: this stand-in speaks plain HTTP, which its object store (the server stand-in) serves. */
	public void setProtocol(Protocol protocol) {
	}
}
