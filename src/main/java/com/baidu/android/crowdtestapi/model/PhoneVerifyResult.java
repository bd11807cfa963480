/*
 * Wraps a single verification result code, set at construction and compared against the five
 * constants below, numbered 0 to 4.
 */
package com.baidu.android.crowdtestapi.model;

public class PhoneVerifyResult
{
	/**
	 * 验证码错误
	 */
	public static final int CODE_WRONG = 0;
	
	/**
	 * 该手机已绑定到用户
	 */
	public static final int PHONE_CHANGED = 1;
	
	/**
	 * 绑定成功但是不增加积分
	 */
	public static final int BIND_SUCCESS_NOT_ADD_SCORE = 2;
	
	/**
	 * 绑定成功且增加积分
	 */
	public static final int BIND_SUCCESS_ADD_SCORE = 3;
	
	/**
	 * 该手机验证过于频繁
	 */
	public static final int BIND_TOO_MANY_TIMES = 4;
	
	/**
	 * There is no setter, and values outside 0 to 4 are stored unchanged.
	 */
	private int _veriResultCode;

	public PhoneVerifyResult(int veriResultCode)
	{
		super();
		this._veriResultCode = veriResultCode;
	}

	public int getVeriResultCode()
	{
		return _veriResultCode;
	}
	
	
}
