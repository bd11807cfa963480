// Stand-in for the BCE SDK's Protocol: the scheme a client is configured with.
package com.baidubce;

public enum Protocol {
	HTTP, HTTPS
}
