/*
 * Event describing a push service response: a method name, an integer error code and a content
 * string. These are fixed at construction since there are no setters, and the source goes to
 * EventObject.
 */
package com.baidu.android.common.pushnotification;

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
	
	public PushServiceEventObject(Object source, String method, int errorCode, String content) {
		super(source);
		
		_method = method;
		_errorCode = errorCode;
		_content = content;
	}
}
