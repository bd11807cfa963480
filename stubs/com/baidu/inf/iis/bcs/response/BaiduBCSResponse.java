// Stand-in for the BCS cloud storage SDK's response: the result of a request.
package com.baidu.inf.iis.bcs.response;

public class BaiduBCSResponse<T> {
	private final T result;

	public BaiduBCSResponse(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}
}
