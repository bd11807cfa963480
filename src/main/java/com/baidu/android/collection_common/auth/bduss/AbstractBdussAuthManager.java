/*
 * Stores the signed-in user's name, id and BDUSS value as three keys in the injected config
 * manager, and rebuilds a BdussUserIdentity from them when asked. Saving writes all three values
 * and then commits once. Clearing sets each value to null and commits. A user counts as logged in
 * only when all three stored values are non-empty; otherwise getCurrentUser returns null.
 */
package com.baidu.android.collection_common.auth.bduss;

import android.text.TextUtils;

import com.baidu.android.collection_common.auth.AbstractAuthManager;
import com.baidu.android.collection_common.system.IConfigManager;

public abstract class AbstractBdussAuthManager extends
		AbstractAuthManager<BdussUserIdentity> {

	private static final String AUTH_USERNAME = "auth_username";
	private static final String AUTH_USERID = "auth_userid";
	private static final String AUTH_BDUSS = "auth_bduss";

	/**
	 * Set once by the constructor and never replaced; no value is cached in this object, so every
	 * read goes back to the config manager.
	 */
	private IConfigManager _configManager = null;

	protected AbstractBdussAuthManager(IConfigManager configManager) {
		_configManager = configManager;
	}

	private String getUserName() {
		return _configManager.getValue(AUTH_USERNAME);
	}

	private String getUserId() {
		return _configManager.getValue(AUTH_USERID);
	}

	private String getBDUSS() {
		return _configManager.getValue(AUTH_BDUSS);
	}

	@Override
	protected void saveLoginState(BdussUserIdentity userIdentity) {
		// A null identity is treated as a logout, so passing null erases the stored state.
		if (userIdentity == null) {
			clearLoginState();
			return;
		}

		_configManager.setValue(AUTH_BDUSS, userIdentity.getBduss());
		_configManager.setValue(AUTH_USERID, userIdentity.getUserId());
		_configManager.setValue(AUTH_USERNAME, userIdentity.getUserName());
		// A single commit after all three writes persists the keys together.
		_configManager.commit();
	}

	@Override
	protected void clearLoginState() {
		_configManager.setValue(AUTH_BDUSS, null);
		_configManager.setValue(AUTH_USERID, null);
		_configManager.setValue(AUTH_USERNAME, null);
		_configManager.commit();
	}

	@Override
	public BdussUserIdentity getCurrentUser() {
		// If any one value is missing, such as a stored BDUSS with no user name, this returns null
		// instead of an identity with empty fields.
		if (!isLogin())
			return null;

		return new BdussUserIdentity(getUserName(), getUserId(), getBDUSS());
	}

	@Override
	public boolean isLogin() {
		if (TextUtils.isEmpty(getBDUSS()))
			return false;
		if (TextUtils.isEmpty(getUserId()))
			return false;
		if (TextUtils.isEmpty(getUserName()))
			return false;

		return true;
	}
}
