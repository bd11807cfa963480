package com.baidu.android.collection_common.net.http.requestmodifier;

import com.baidu.android.collection_common.execute.control.IExecutionControl;

import org.apache.http.HttpRequest;

/**
 * 对 HTTP  请求对象进行扩展和补充。如设置参数、设置 Cookie 和请求头等等。
 * 
 */
public interface IHttpRequestObjectModifier extends IHttpRequestModifier {
	/**
	 * 扩展 HTTP 请求对象。
	 * @param request 要进行扩展的 HTTP 请求对象。
	 */
	public void modifyRequest(HttpRequest request);

	/**
	 * 扩展 HTTP 请求对象。
	 * @param request 要进行扩展的 HTTP 请求对象。
	 */
	public void modifyRequest(HttpRequest request, IExecutionControl control);
}
