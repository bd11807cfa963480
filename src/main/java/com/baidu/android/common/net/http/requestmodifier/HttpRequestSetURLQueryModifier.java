/*
 * Appends the stored query parameters to a URL through UriHelper; with no parameters, the URL
 * comes back unchanged.
 */
package com.baidu.android.common.net.http.requestmodifier;

import android.net.Uri;

import com.baidu.android.common.util.UriHelper;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestSetURLQueryModifier extends
		AbstractHttpRequestModifier implements IHttpRequestURLModifier {

	private Map<String, String> _params;

	@Override
	public String modifyURL(String URL) {
		if (_params != null && _params.size() != 0) {
			Uri uri = Uri.parse(URL);
			uri = UriHelper.appendURLParameters(uri, _params);
			URL = uri.toString();
		}
		return URL;
	}

	public HttpRequestSetURLQueryModifier(String key, String value) {
		_params = new HashMap<String, String>();
		_params.put(key, value);
	}

	/**
	 * The caller's map is kept by reference, so later changes to it show up in modifyURL.
	 */
	public HttpRequestSetURLQueryModifier(Map<String, String> params) {
		_params = params;
	}

}
