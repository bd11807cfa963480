/*
 * Contract for managing a user session: initialise it, query the current user and login state, log
 * out, and obtain login helpers and auth providers.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.model.params.IParameters;

public interface IAuthManager<TUser extends IUserIdentity> {
	void init(IParameters parameters);

	TUser getCurrentUser();

	boolean isLogin();

	void logout();

	<T extends ILoginHelper<TUser>> T getLoginHelper(
			ILoginHelperBuilder<TUser, T> loginHelperBuilder);

	<T extends IAuthProvider> T getAuthProvider(
			IAuthProviderBuilder<TUser, T> authProviderBuilder);
}
