/*
 * Auth provider that turns each stored parameter into a cookie-setting request modifier added to
 * the caller's modifier list.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.model.params.IParametersWithKeySet;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetCookieModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.ArrayList;
import java.util.List;

public class SimpleCookieAuthProvider implements IHttpAuthProvider {
	
	private IParametersWithKeySet _params;
	public SimpleCookieAuthProvider(IParametersWithKeySet params) {
		_params = params;
	}
	
	@Override
	public List<IHttpRequestModifier> auth(List<IHttpRequestModifier> modifiers) {
		// A null list is replaced by a new one, so the result is never null. A non-null list is
		// modified in place and returned.
		if (modifiers == null) {
			modifiers = new ArrayList<IHttpRequestModifier>();
		}
		
		if (_params != null && _params.keySet().size() > 0) {
			// One HttpRequestSetCookieModifier per key; for example, two keys add two modifiers.
			for (String key : _params.keySet()) {
				modifiers.add(new HttpRequestSetCookieModifier(key, _params.getString(key)));
			}
		}
		
		return modifiers;
	}

}
