/*
 * Fixed pair of a success flag and an int code, set at construction, with no setters.
 */
package com.baidu.android.crowdtestapi.model;

public class StartHangUpResponse
{
	private boolean _success;
	private int _code;

	public StartHangUpResponse(boolean success, int code)
	{
		super();
		this._success = success;
		this._code = code;
	}

	public boolean isSuccess()
	{
		return _success;
	}

	public int getCode()
	{
		return _code;
	}
}
