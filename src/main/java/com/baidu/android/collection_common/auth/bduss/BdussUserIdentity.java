/*
 * Holds a user name, a user id and a BDUSS value; all three are set only by the constructor, and
 * the class has no setters.
 */
package com.baidu.android.collection_common.auth.bduss;

import com.baidu.android.collection_common.auth.IUserIdentity;

public class BdussUserIdentity implements IUserIdentity {

	private String _userName = null;
	private String _userId = null;
	private String _bduss = null;

	@Override
	public String getUserName() {
		return _userName;
	}

	@Override
	public String getUserId() {
		return _userId;
	}
	
	/**
	 * Values are stored as given, nulls included; AbstractBdussAuthManager builds one of these
	 * from its stored config values.
	 */
	public BdussUserIdentity(String userName, String userId, String bduss) {
		_userName = userName;
		_userId = userId;
		_bduss = bduss;
	}

	public String getBduss() {
		return _bduss;
	}
}
