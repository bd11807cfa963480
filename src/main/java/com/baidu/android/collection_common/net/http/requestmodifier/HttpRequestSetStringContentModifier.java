/*
 * Writes a fixed string body onto a request with a chosen content type and charset. The content
 * type is set as a header on every call. The text is encoded into a StringEntity only when it is
 * not null. Full progress is reported unless the control is cancelled. The shorter constructors
 * fill in utf-8 and then text/plain.
 */
package com.baidu.android.collection_common.net.http.requestmodifier;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;


import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * 对 HTTP 请求进行扩展，以向其写入字符串类型的内容。
 * 
 */
public class HttpRequestSetStringContentModifier extends
		AbstractHttpRequestModifier implements IHttpRequestObjectModifier {

	/**
	 * 要写入请求的内容。
	 */
	private String _content;

	/**
	 * 内容的内容类型。
	 */
	private String _contentType;
	
	/**
	 * 用于序列化内容的编码名称。
	 */
	private String _charSetName;
	
	/**
	 * 提供内容类型、内容、和编码信息，来构造请求变更器。
	 * @param contentType 内容的内容类型。
	 * @param content 要写入请求的内容。
	 * @param charSetName 用于序列化内容的编码名称。
	 */
	public HttpRequestSetStringContentModifier(String contentType, 
			String content, String charSetName)
	{
		this._content = content;
		this._contentType = contentType;
		this._charSetName = charSetName;
	}
	
	/**
	 * 提供内容类型和内容，来构造一个格式为 utf-8的请求变更器。
	 * @param contentType 内容的内容类型。
	 * @param content 要写入请求的内容。
	 */
	public HttpRequestSetStringContentModifier(String contentType, String content)
	{
		this(contentType, content, "utf-8");
	}

	/**
	 * 提供内容，来构建一个内容格式为 text/plain 且编码为 utf-8的请求变更器。
	 * @param content 要写入请求的内容。
	 */
	public HttpRequestSetStringContentModifier(String content)
	{
		this("text/plain", content);
	}

	/**
	 * 扩展请求内容。
	 * @param request 要进行内容扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request) {
		modifyRequest(request, null);
	}

	/**
	 * 扩展请求内容。
	 * @param request 要进行内容扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request, IExecutionControl control) {
		// The header is set before the null check, so null content still changes Content-Type and
		// leaves any existing entity in place.
		request.setHeader("Content-Type", _contentType);
        if (_content != null)
        {
			try {
				// StringEntity encodes the text with the named charset. An
				// UnsupportedCharsetException from it is rethrown as an IllegalArgumentException
				// that carries the charset name.
				StringEntity entity = new StringEntity(_content, _charSetName);
				((HttpEntityEnclosingRequestBase)request).setEntity(entity);
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				throw new IllegalArgumentException("The char set name '" + _charSetName + "' are not supported.", e);
			}
        }
        
        if (control != null && !control.isCancelled())
        {
        	control.publishProgress(IProgressReporter.MAX_PROGRESS, "setStringContent success");
        }
	}

}
