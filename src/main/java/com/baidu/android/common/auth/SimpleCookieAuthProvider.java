/*
 * Turns a parameter set into cookie request modifiers, one per key, appended to the caller's list.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.model.params.IParametersWithKeySet;
import com.baidu.android.common.net.http.requestmodifier.HttpRequestSetCookieModifier;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.ArrayList;
import java.util.List;

// 用于提供简单http验证服务（cookie参数）的IAuthProvider类
public class SimpleCookieAuthProvider implements IHttpAuthProvider {

	private IParametersWithKeySet _params;

	public SimpleCookieAuthProvider(IParametersWithKeySet params) {
		this._params = params;
	}

	public List<IHttpRequestModifier> auth(List<IHttpRequestModifier> modifiers) {

		if (modifiers == null) {
			// A null list is replaced by a new one, so callers must use the returned list rather
			// than the argument they passed.
			modifiers = new ArrayList<IHttpRequestModifier>();
		}

		if (_params != null && _params.keySet().size() > 0) {
			// Example: keys a and b add two modifiers; a null or empty parameter set returns the
			// list unchanged.
			for (String name : _params.keySet()) {
				modifiers.add(new HttpRequestSetCookieModifier(name, _params
						.getString(name)));
			}
		}

		return modifiers;
	}

}
