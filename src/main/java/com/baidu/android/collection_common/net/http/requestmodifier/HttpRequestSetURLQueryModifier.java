package com.baidu.android.collection_common.net.http.requestmodifier;

import android.net.Uri;

import com.baidu.android.collection_common.util.UriHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 扩展 HTTP 请求对象，以设置其 URL。
 * 
 */
public class HttpRequestSetURLQueryModifier extends
		AbstractHttpRequestModifier implements IHttpRequestURLModifier {

	/**
	 * 请求参数字典。
	 */
	private Map<String, String> _params;

	/**
	 * 扩展 URL。
	 * @param originalUrl 原始的 URL。
	 * @return 扩展后的 URL。
	 */
	@Override
	public String modifyURL(String originalUrl) {
		
		// With nothing to add, the URL is returned exactly as given, without being parsed.
		if (_params == null || _params.size() == 0)
		{
			return originalUrl;
		}
		
		return UriHelper.appendURLParameters(Uri.parse(originalUrl), _params).toString();
	}

	/**
	 * 使用单个参数来构造一个 URL 请求变更器。
	 * @param key 参数的名称。
	 * @param value 参数的值。
	 */
	public HttpRequestSetURLQueryModifier(String key, String value)
	{
		// A private one-entry map that is not shared with the caller.
		this._params = new HashMap<String, String>();
		_params.put(key, value);
	}

	/**
	 * 使用参数值字典来构造一个 URL 请求变更器。
	 * @param params 由参数的名称和值构成的字典。
	 */
	public HttpRequestSetURLQueryModifier(Map<String, String> params)
	{
		// The map is kept by reference, so the caller's later changes show up in the next
		// modifyURL call.
		this._params = params;
	}
}
