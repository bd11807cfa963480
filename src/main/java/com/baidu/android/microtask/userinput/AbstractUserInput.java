/*
 * Base for every user input. It keeps the completion date, the local database id, the server id
 * and an extra string, and leaves getName to subclasses.
 */
package com.baidu.android.microtask.userinput;

import java.util.Date;

public abstract class AbstractUserInput implements IUserInput {

	private static final long serialVersionUID = 1L;

	/**
	 * The database and server ids stay 0 until their setters are called.
	 */
	private long _id;

	private String _extra;

	private long _serverId;

	/**
	 * Defaults the completion date to the moment of construction.
	 */
	protected AbstractUserInput() {
		_completeDate = new Date();
	}

	private Date _completeDate;

	/**
	 * Stores the date as given, including null.
	 */
	protected AbstractUserInput(Date completeDate) {
		_completeDate = completeDate;
	}

	@Override
	public Date getCompleteDate() {
		return _completeDate;
	}

	@Override
	public void setCompleteDate(Date completeDate) {
		_completeDate = completeDate;
	}

	@Override
	public long getDatabaseId() {
		return _id;
	}

	@Override
	public void setDatabaseId(long id) {
		_id = id;
	}

	@Override
	public long getServerId() {
		return _serverId;
	}

	@Override
	public void setServerId(long serverId) {
		_serverId = serverId;
	}

	@Override
	public void setExtra(String json) {
		_extra = json;
	}

	@Override
	public String getExtra() {
		return _extra;
	}

}
