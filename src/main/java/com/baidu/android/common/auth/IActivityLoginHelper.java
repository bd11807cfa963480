/*
 * Extends the login helper for login that goes through an activity: it takes the calling Activity
 * and exposes a parser for its results.
 */
package com.baidu.android.common.auth;

import android.app.Activity;

import com.baidu.android.common.ui.IActivityResultParser;

public interface IActivityLoginHelper<T extends IUserIdentity> extends
		ILoginHelper<T> {
	void setCaller(Activity caller);

	IActivityResultParser getActivityResultParser();
}
