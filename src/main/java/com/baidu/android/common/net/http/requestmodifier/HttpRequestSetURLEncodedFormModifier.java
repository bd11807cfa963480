/*
 * Encodes name/value parameters as an application/x-www-form-urlencoded UTF-8 entity on an
 * entity-enclosing request, then reports full progress unless cancelled. A map is turned into
 * pairs at construction; a list is kept as given.
 */
package com.baidu.android.common.net.http.requestmodifier;

import com.baidu.android.common.execute.control.IExecutionControl;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestSetURLEncodedFormModifier extends
		AbstractHttpRequestModifier implements IHttpRequestObjectModifier {

	/**
	 * Pairs are encoded in list order; with the map constructor, that order follows the map's own
	 * entry order.
	 */
	List<NameValuePair> _params;

	public HttpRequestSetURLEncodedFormModifier(List<NameValuePair> params) {
		_params = params;
	}

	public HttpRequestSetURLEncodedFormModifier(Map<String, String> params) {
		_params = new Vector<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			_params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
	}

	@Override
	public void modifyRequest(HttpRequest request) {
		modifyRequest(request, null);
	}

	@Override
	public void modifyRequest(HttpRequest request,
			IExecutionControl executionControl) {
		// Null or empty parameters return early, so no entity is set and no progress is published.
		if (_params == null || _params.size() == 0) {
			return;
		}
		// Other request types get no entity but still reach the progress report below.
		if (request != null && request instanceof HttpEntityEnclosingRequestBase) {
			try {
				((HttpEntityEnclosingRequestBase) request)
						.setEntity(new UrlEncodedFormEntity(_params,
								"utf-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(
						"The encoding of the parameters for x-www-form-urlencoded are not supported.",
						e);
			}
		}

		if (executionControl != null && !executionControl.isCancelled()) {
			executionControl.publishProgress(100.0f, "setUrlEncodedForm finish");
		}
	}
}
