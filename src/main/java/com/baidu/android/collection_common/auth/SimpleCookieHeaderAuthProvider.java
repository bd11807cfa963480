/*
 * Auth provider that packs all stored parameters into a single "Cookie" header.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.model.params.IParametersWithKeySet;
import com.baidu.android.collection_common.util.DataHelper;

import java.util.HashMap;
import java.util.Map;

public class SimpleCookieHeaderAuthProvider implements IHttpHeaderAuthProvider {
	private IParametersWithKeySet _params;
	public SimpleCookieHeaderAuthProvider(IParametersWithKeySet params) {
		_params = params;
	}
	@Override
	public Map<String, String> getHttpHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// With null or empty parameters, an empty header map is returned and no Cookie header is
		// set.
		if (_params != null && _params.keySet().size() > 0) {
			Map<String, String> cookieMap = new HashMap<String, String>();
			for (String key : _params.keySet()) {
				cookieMap.put(key, _params.getString(key));
			}
			// The pairs are joined with the "%s=%s" pattern and ";" separator, and a trailing ";"
			// is appended. Pair order follows HashMap iteration, so it is not fixed.
			String cookies = DataHelper.mapToString(cookieMap, "%s=%s", ";") + ";";
			headers.put("Cookie", cookies);
		}
	
		return headers;
		}
}
