// Stand-in for the Baidu cloud SDK's BaiduException: an error reported to an IBaiduListener.
package com.baidu.cloudsdk;

public class BaiduException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaiduException(String message) {
		super(message);
	}
}
