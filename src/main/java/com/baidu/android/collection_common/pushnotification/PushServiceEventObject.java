/*
 * Event carrying the result of a push service call, with a method name, an error code and text
 * content on top of the source kept by EventObject.
 */
package com.baidu.android.collection_common.pushnotification;

import java.util.EventObject;

public class PushServiceEventObject extends EventObject {

	private static final long serialVersionUID = 9149318319138742695L;

	private String _method;
	private int _errorCode;
	private String _content;

	public String getMethod() {
		return _method;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public String getContent() {
		return _content;
	}

	/**
	 * A null source makes EventObject throw IllegalArgumentException; the other values are stored
	 * without checks.
	 */
	public PushServiceEventObject(Object source, String method, int errorCode,
			String content) {
		super(source);
		_method = method;
		_errorCode = errorCode;
		_content = content;
	}
}
