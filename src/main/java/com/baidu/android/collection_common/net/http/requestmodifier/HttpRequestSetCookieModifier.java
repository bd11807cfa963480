/*
 * Adds or replaces one cookie on an Apache HTTP request, then reports full progress to an optional
 * execution control unless it has been cancelled. It reads the request's current cookies through
 * HttpHelper as a map, puts the stored name and value into that map, and writes the map back.
 */
package com.baidu.android.collection_common.net.http.requestmodifier;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;
import com.baidu.android.collection_common.net.http.HttpHelper;

import java.util.Map;

import org.apache.http.HttpRequest;

/**
 * 对 HTTP 请求对象进行扩展，以向其设置 Cookie。
 * 
 */
public class HttpRequestSetCookieModifier extends AbstractHttpRequestModifier
		implements IHttpRequestObjectModifier {

	private String _key;
	private String _value;
	
	public HttpRequestSetCookieModifier(String key, String value)
	{
		this._key = key;
		this._value = value;
	}

	/**
	 * 设定 cookie 扩展的内容。
	 * @param request 要进行扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request) {
		modifyRequest(request, null);
	}

	/**
	 * 设定 cookie 扩展的内容。
	 * @param request 要进行扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request, IExecutionControl control) {

		if (request != null)
		{
			Map<String, String> cookies = HttpHelper.getCookies(request);
			// Putting into the map replaces any earlier value under the same name, so a duplicate
			// name keeps only this value.
			cookies.put(_key, _value);
			HttpHelper.setCookies(request, cookies);
		}
        
        if (control != null && !control.isCancelled())
        {
        	control.publishProgress(IProgressReporter.MAX_PROGRESS, "setCookie finish");
        }
	}
}
