/*
 * Login helper that works through an Activity: it takes the calling activity and exposes a parser
 * for the activity result.
 */
package com.baidu.android.collection_common.auth;

import android.app.Activity;

import com.baidu.android.collection_common.ui.IActivityResultParser;

public interface IActivityLoginHelper<T extends IUserIdentity> extends ILoginHelper<T> {

	void setCaller(Activity caller);
	
	IActivityResultParser getActivityResultParser();
}
