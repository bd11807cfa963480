/*
 * Adds the parameter set to request URLs as query parameters, through one modifier that carries
 * every pair.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.model.params.IParametersWithKeySet;
import com.baidu.android.common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 用于提供简单http验证服务（URL参数）的IAuthProvider类
public class SimpleURLAuthProvider implements IHttpAuthProvider {

	private IParametersWithKeySet _params;

	public SimpleURLAuthProvider(IParametersWithKeySet params) {
		this._params = params;
	}

	public List<IHttpRequestModifier> auth(List<IHttpRequestModifier> modifiers) {

		if (modifiers == null) {
			// A null list is replaced by a new one, so callers must use the returned list rather
			// than the argument they passed.
			modifiers = new ArrayList<IHttpRequestModifier>();
		}

		if (_params != null && _params.keySet().size() > 0) {
			// The pairs are copied into one map so that a single HttpRequestSetURLQueryModifier
			// carries all of them, whereas the cookie provider adds one modifier per key. A null
			// or empty parameter set adds nothing.
			Map<String, String> map = new HashMap<String, String>();
			for (String name : _params.keySet()) {
				map.put(name, _params.getString(name));
			}

			modifiers.add(new HttpRequestSetURLQueryModifier(map));
		}

		return modifiers;
	}

}
