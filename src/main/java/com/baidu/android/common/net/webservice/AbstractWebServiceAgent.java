/*
 * Base agent that sends HTTP requests through HttpHelper, first letting the subclass-supplied auth
 * provider rewrite the request modifier list. performHttpGet and performHttpPost are shorthands
 * with no progress control, and performHttpOperationWithoutAuth skips the provider.
 */
package com.baidu.android.common.net.webservice;

import com.baidu.android.common.auth.IHttpAuthProvider;
import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.net.http.HttpHelper;
import com.baidu.android.common.net.http.HttpMethod;
import com.baidu.android.common.net.http.HttpResponseWrapper;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.List;

public abstract class AbstractWebServiceAgent {
	
	/**
	 * May return null, in which case the modifiers are sent unchanged.
	 */
	protected abstract IHttpAuthProvider getAuthProvider();
	
	protected HttpResponseWrapper performHttpGet(final String url) {
		return performHttpOperation(url, HttpMethod.GET, null, null);
	}
	
	protected HttpResponseWrapper performHttpPost(final String url, final List<IHttpRequestModifier> params) {
		return performHttpOperation(url, HttpMethod.POST, params, null);
	}
	
	protected HttpResponseWrapper performHttpOperation(final String url, final HttpMethod method,
			final List<IHttpRequestModifier> modifiers, final IExecutionControl control) {
		
		final IHttpAuthProvider auth = getAuthProvider();
		
		final List<IHttpRequestModifier> list;
		if (auth != null) {
			// The provider receives the caller's list, which is null when coming from
			// performHttpGet, and the list it returns is what gets sent.
			list = auth.auth(modifiers);
		} else {
			list = modifiers;
		}
		return HttpHelper.sendRequest(url, method, list, control);
	}
	
	protected HttpResponseWrapper performHttpOperationWithoutAuth(final String url, final HttpMethod method,
			final List<IHttpRequestModifier> modifiers, IExecutionControl control) {
		return HttpHelper.sendRequest(url, method, modifiers, control);
	}
	
}
