/*
 * Unchecked exception for web service failures that keeps the request URL and the raw error
 * message and sorts the failure into a type based on the message text. The type is set once,
 * inside each constructor, by parseErrorMessage, and getMessage joins the message and the URL into
 * one string.
 */
package com.baidu.android.crowdtestapi.model;

public class CTWSException extends RuntimeException
{
	public static final int EXCEPTION_TYPE_UNKNOWN = -1;
	public static final int EXCEPTION_TYPE_SERVER = 0;
	public static final int EXCEPTION_TYPE_DATA = 1;
	public static final int EXCEPTION_TYPE_AUTH = 2;
	public static final int EXCEPTION_TYPE_UPLOAD = 3;
	
	private String _errMsg;
	private String _url;
	/**
	 * Stays UNKNOWN when the message is null or matches none of the rules in parseErrorMessage.
	 */
	private int _type = EXCEPTION_TYPE_UNKNOWN;
	private static final long serialVersionUID = -1887284607523497526L;

	public String getUrl()
	{
		return _url;
	}
	
	public String getErrMsg()
	{
		return _errMsg;
	}

	public CTWSException(String url,String errMsg)
	{
		this._errMsg = errMsg;
		// This must run after _errMsg is assigned, because it reads only that field.
		parseErrorMessage();
		this._url = url;
	}
	
	public CTWSException(String url, String errMsg, Throwable e)
	{
		super(e);
		this._errMsg = errMsg;
		parseErrorMessage();
		this._url= url;		
	}

	public int getType()
	{
		return _type;
	}
	
	/**
	 * The two whole-message phrases are compared ignoring case, while the bracket prefixes are
	 * case-sensitive, and the first match wins: "[Data] bad field" gives DATA, but "[data] bad
	 * field" stays UNKNOWN.
	 */
	private void parseErrorMessage()
	{
		if (_errMsg != null)
		{
			if ("User not logged in.".equalsIgnoreCase(_errMsg))
			{
				_type = EXCEPTION_TYPE_AUTH;
			}
			else if ("Not crowdtest user.".equalsIgnoreCase(_errMsg))
			{
				_type = EXCEPTION_TYPE_AUTH;
			}
			else if (_errMsg.startsWith("[Auth]"))
			{
				_type = EXCEPTION_TYPE_AUTH;
			}
			else if (_errMsg.startsWith("[Data]"))
			{
				_type = EXCEPTION_TYPE_DATA;
			}
			else if (_errMsg.startsWith("[Server]"))
			{
				_type = EXCEPTION_TYPE_SERVER;
			}
			else if (_errMsg.startsWith("[UploadFile]"))
			{
				_type = EXCEPTION_TYPE_UPLOAD;
			}
		}
	}
	
	@Override
	public String getMessage()
	{
		// A null message or URL is printed as the text "null" by string concatenation.
		return "CrowdTest Web Service Error: " + _errMsg + " at " + _url + ".";
	}
}
