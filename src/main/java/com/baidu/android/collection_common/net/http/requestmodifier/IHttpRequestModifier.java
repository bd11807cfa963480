package com.baidu.android.collection_common.net.http.requestmodifier;

/**
 * 用于对 HTTP 请求进行扩展和补充。如设置参数、设置 Cookie 和请求头等等。
 * 
 */
public interface IHttpRequestModifier {
		
}
