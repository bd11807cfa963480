/*
 * Auth provider that adds stored parameters to the request URL query through one request modifier.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.model.params.IParametersWithKeySet;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleURLAuthProvider implements IHttpAuthProvider {
	private IParametersWithKeySet _params;
	public SimpleURLAuthProvider(IParametersWithKeySet params) {
		_params = params;
	}
	
	@Override
	public List<IHttpRequestModifier> auth(List<IHttpRequestModifier> modifiers) {
		// A null list is replaced by a new one. A non-null list is appended to in place and
		// returned.
		if (modifiers == null) {
			modifiers = new ArrayList<IHttpRequestModifier>();
		}
		
		if (_params != null && _params.keySet().size() > 0) {
			// Unlike the cookie provider, all keys are copied into one map and added as a single
			// HttpRequestSetURLQueryModifier. With no parameters, nothing is added.
			Map<String, String> params = new HashMap<String, String>();
			for (String key : _params.keySet()) {
				params.put(key, _params.getString(key));
			}
			modifiers.add(new HttpRequestSetURLQueryModifier(params));
		}
		
		return modifiers;
	}
	
}
