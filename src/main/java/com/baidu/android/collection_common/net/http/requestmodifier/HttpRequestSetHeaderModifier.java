/*
 * Sets one header on an Apache HTTP request, using the name and value given at construction, then
 * reports full progress to an optional execution control unless it has been cancelled.
 */
package com.baidu.android.collection_common.net.http.requestmodifier;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;

import org.apache.http.HttpRequest;

/**
 * 对 HTTP 请求对象进行扩展，以向其设置头信息。
 * 
 */
public class HttpRequestSetHeaderModifier extends AbstractHttpRequestModifier implements IHttpRequestObjectModifier
{

	private String _key;
	private String _value;
	
	/**
	 * @param key 所设置头信息的名称。
	 * @param value 所设置头信息的值。
	 */
	public HttpRequestSetHeaderModifier(String key, String value)
	{
		this._key = key;
		this._value = value;
	}

	/**
	 * 执行头信息扩展过程。
	 * @param request 要进行扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request) {
		modifyRequest(request, null);
	}

	/**
	 * 执行头信息扩展过程。
	 * @param request 要进行扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request, IExecutionControl control) {

		if (request != null)
		{
			// setHeader overwrites the first header that has this name rather than adding another
			// one, so repeated calls keep a single value.
			request.setHeader(_key, _value);
		}
        
        if (control != null && !control.isCancelled())
        {
        	control.publishProgress(IProgressReporter.MAX_PROGRESS, "setHeader finish");
        }
	}
}
