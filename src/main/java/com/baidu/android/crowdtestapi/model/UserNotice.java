/*
 * Links one CTNotice to a user name with a per-user state. UserNoticeProvider finds the stored row
 * by the notice's database id and this user name.
 */
package com.baidu.android.crowdtestapi.model;

public class UserNotice
{
	/**
	 * These per-user states are separate from the ct_notice status, and
	 * getNewRecordCountByUserName counts only STATE_NEW rows.
	 */
	public static final int STATE_NEW = 0x00;
	public static final int STATE_READ = 0x01;
	public static final int STATE_DELETED = 0x02;
	
	private CTNotice _notice;
	private String _userName;
	
	/**
	 * New instances start as STATE_NEW until setState changes them.
	 */
	private int _state = STATE_NEW;
	
	public UserNotice(CTNotice notice, String userName)
	{
		super();
		_notice = notice;
		_userName = userName;
	}

	public CTNotice getNotice()
	{
		return _notice;
	}
	
	public String getUserName()
	{
		return _userName;
	}

	public int getState()
	{
		return _state;
	}

	public void setState(int state)
	{
		this._state = state;
	}

}
