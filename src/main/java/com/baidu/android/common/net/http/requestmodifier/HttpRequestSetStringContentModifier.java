/*
 * Sets a request's Content-Type header and, when content is present, a string entity encoded in
 * the given charset. It then reports full progress unless the control is cancelled. The shorter
 * constructors default the charset to UTF-8 and the type to text/plain.
 */
package com.baidu.android.common.net.http.requestmodifier;

import com.baidu.android.common.execute.control.IExecutionControl;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;

public class HttpRequestSetStringContentModifier extends
		AbstractHttpRequestModifier implements IHttpRequestObjectModifier {

	private String _content;
	private String _charSetName;
	private String _contentType;

	public HttpRequestSetStringContentModifier(String contentType,
			String content, String charSetName) {
		_content = content;
		_contentType = contentType;
		_charSetName = charSetName;
	}

	public HttpRequestSetStringContentModifier(String contentType, String content) {
		this(contentType, content, "utf-8");
	}

	public HttpRequestSetStringContentModifier(String content) {
		this("text/plain", content);
	}

	@Override
	public void modifyRequest(HttpRequest request) {
		modifyRequest(request, null);
	}

	@Override
	public void modifyRequest(HttpRequest request,
			IExecutionControl executionControl) {
		// The header is set even when content is null; with content, the request must be
		// entity-enclosing or the cast fails.
		request.setHeader("Content-Type", _contentType);
		if (_content != null) {
			try {
				StringEntity entity = new StringEntity(_content, _charSetName);
				((HttpEntityEnclosingRequestBase) request).setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name surfaces as IllegalArgumentException rather than a
				// checked exception.
				throw new IllegalArgumentException("The char set name '"
						+ _charSetName + "' are not supported.", e);
			}
		}

		if (executionControl != null && !executionControl.isCancelled()) {
			executionControl.publishProgress(100.0f, "setStringContent success");
		}
	}

}
