/*
 * Builds a single Cookie header from every parameter, writing each pair as name=value.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.model.params.IParametersWithKeySet;
import com.baidu.android.common.util.DataHelper;

import java.util.HashMap;
import java.util.Map;

// To add cookie stored in a simple key-value map. cookie already encoded.
public class SimpleCookieHeaderAuthProvider implements IHttpHeaderAuthProvider{
	private IParametersWithKeySet _params;
	public SimpleCookieHeaderAuthProvider(IParametersWithKeySet params) {
		this._params = params;
	}
	@Override
	public Map<String, String> getHttpHeaders() {
		// When the parameters are null or empty, this map is returned empty, which the interface
		// defines as "no extra headers".
		Map<String, String> headerMap = new HashMap<String, String>();
		String cookie = "Cookie";
		if (_params != null && _params.keySet().size() > 0) {
			Map<String, String> cookieMap = new HashMap<String, String>();
			for (String key : _params.keySet()) {
				cookieMap.put(key, _params.getString(key));
			}
			// The pairs are joined using the "%s=%s" pattern and a ";" separator, then a trailing
			// semicolon is added. The pairs have no fixed order because they come from a HashMap.
			String value = DataHelper.mapToString(cookieMap, "%s=%s", ";") + ";";
			headerMap.put(cookie, value);
		}
		return headerMap;
	}
}
