/*
 * Starts a login, optionally showing UI, and publishes the result as events.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.event.IEventSource;

public interface ILoginHelper<T extends IUserIdentity> {

	void login(boolean showUi);

	IEventSource<LoginEventObject<T>> onLogin();
}
