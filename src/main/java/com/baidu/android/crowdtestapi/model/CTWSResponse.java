/*
 * Wraps a JSON result together with an optional error message. Success depends only on whether the
 * message is null or empty, so a response can carry a result and still fail, or carry no result
 * and succeed.
 */
package com.baidu.android.crowdtestapi.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class CTWSResponse
{
	
	private JSONObject _result = null;
	private String _errMsg;
	public JSONObject getResult()
	{
		return _result;
	}
	public void setResult(JSONObject result)
	{
		this._result = result;
	}
	/**
	 * The error message is left null here, so isSuccess returns true.
	 */
	public CTWSResponse(JSONObject result)
	{
		super();
		this._result = result;
	}
	
	public CTWSResponse(JSONObject result, String errMsg)
	{
		super();
		this._result = result;
		this._errMsg = errMsg;
	}
	
	public String getErrorMessage()
	{
		return _errMsg;
	}
	
	public boolean isSuccess()
	{
		return TextUtils.isEmpty(_errMsg);
		
	}
	

}
