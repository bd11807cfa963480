/*
 * Wraps the single status code from a verification-code request, fixed at construction and
 * compared against the constants below.
 */
package com.baidu.android.crowdtestapi.model;

public class GetVerifyCodeResult
{
	/**
	 * 电话号码已被使用
	 */
	public static final int PHONE_USED = 0;
	
	/**
	 * 验证码发送成功
	 */
	public static final int CODE_SENT = 1;
	
	/**
	 * 该手机号验证过于频繁
	 */
	public static final int PHONE_SENT_TOO_MANY_TIMES = 2; 
	
	/**
	 * There is no setter, and any int is accepted, including values outside 0 to 2.
	 */
	private int _status;
	
	public int getStatus()
	{
		return _status;
	}

	public GetVerifyCodeResult(int status)
	{
		super();
		this._status = status;
	}
}
