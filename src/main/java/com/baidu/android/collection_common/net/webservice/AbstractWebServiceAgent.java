/*
 * Base for web service agents that send requests through HttpHelper, optionally letting a
 * subclass-supplied auth provider rewrite the list of request modifiers first. The GET and POST
 * shortcuts run without progress control, and GET sends no modifiers.
 */
package com.baidu.android.collection_common.net.webservice;

import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpHelper;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.HttpResponseWrapper;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.List;

/**
 * Web service agent base class
 * 
 */
public abstract class AbstractWebServiceAgent {

	/**
	 * May return null, in which case requests go out with the given modifiers unchanged.
	 */
	protected abstract IHttpAuthProvider getAuthProvider();

	protected HttpResponseWrapper performHttpGet(String uri) {
		return this.performHttpOperation(uri, HttpMethod.GET, null, null);
	}

	protected HttpResponseWrapper performHttpPost(String uri, List<IHttpRequestModifier> modifiers) {
		return this.performHttpOperation(uri, HttpMethod.POST, modifiers, null);
	}

	protected HttpResponseWrapper performHttpOperation(String uri, HttpMethod httpMethod,
			List<IHttpRequestModifier> modifiers, IExecutionControl executionControl) {
		// Let the auth provider, if any, add its request modifiers
		IHttpAuthProvider authProvider = this.getAuthProvider();
		// The auth provider receives the caller's list, which may be null, and its result replaces
		// that list entirely.
		List<IHttpRequestModifier> newModifiers = (authProvider != null)
				? authProvider.auth(modifiers) : modifiers;

		return HttpHelper.sendRequest(uri, httpMethod, newModifiers, executionControl);
	}

	/**
	 * Bypasses getAuthProvider, for requests that must go out with only the given modifiers.
	 */
	protected HttpResponseWrapper performHttpOperationWithoutAuth(String uri, HttpMethod httpMethod,
			List<IHttpRequestModifier> modifiers, IExecutionControl executionControl) {
		return HttpHelper.sendRequest(uri, httpMethod, modifiers, executionControl);
	}
}
