/*
 * Sets a URL-encoded form body on requests that can carry an entity, built from a list of
 * name-value pairs or from a map turned into one. With no pairs the method returns at once and
 * reports no progress. Otherwise it encodes the pairs as utf-8 through UrlEncodedFormEntity and
 * then reports full progress to an uncancelled control.
 */
package com.baidu.android.collection_common.net.http.requestmodifier;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * 对 HTTP 请求进行扩展，以向其写入 HTML 表单方式的内容。
 * 
 */
public class HttpRequestSetURLEncodedFormModifier extends
		AbstractHttpRequestModifier implements IHttpRequestObjectModifier {

	/**
	 * 表单项所构成的参数列表。
	 */
	List<NameValuePair> _params;

	/**
	 * 使用 NameValuePair 列表来构造一个 HTTP 请求变更器。
	 * @param params 由 NameValuePair 所构成的参数列表。
	 */
	public HttpRequestSetURLEncodedFormModifier(List<NameValuePair> params)
	{
		// The list is kept by reference, so changes the caller makes before modifyRequest runs
		// show up in the body.
		this._params = params;
	}

	/**
	 * 使用参数值字典来构造一个请求变更器。
	 * @param params 由参数的名称和值构成的字典。
	 */
	public HttpRequestSetURLEncodedFormModifier(Map<String, String> params)
	{
		this._params = new Vector<NameValuePair>();
		// Pairs follow the map's iteration order; a null map throws here.
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			_params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
	}
	
	/**
	 * 扩展请求内容。
	 * @param request 要进行内容扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request) {
		modifyRequest(request, null);
	}

	/**
	 * 扩展请求内容。
	 * @param request 要进行内容扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request, IExecutionControl control) {
		if (_params == null || _params.size() == 0)
		{
			return;
		}
		
		// A null request, or one that does not extend HttpEntityEnclosingRequestBase, is left
		// unchanged, but progress is still reported.
		if (request != null && request instanceof HttpEntityEnclosingRequestBase)
		{
			try {
				((HttpEntityEnclosingRequestBase)request).setEntity(
						new UrlEncodedFormEntity(_params, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(
						"The encoding of the parameters for x-www-form-urlencoded are not supported.",
						e);
			}
		}
        
        if (control != null && !control.isCancelled())
        {
        	control.publishProgress(IProgressReporter.MAX_PROGRESS, "setUrlEncodedForm finish");
        }
	}

}
