/*
 * Base auth manager that wires login helpers and auth providers to the current user. A login
 * helper obtained here gets a listener that persists the user whenever a login event reports
 * success. Logout delegates to clearLoginState.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.event.IEventListener;

public abstract class AbstractAuthManager<TUser extends IUserIdentity>
		implements IAuthManager<TUser> {

	@Override
	public void logout() {
		this.clearLoginState();
	}

	@Override
	public <T extends IAuthProvider> T getAuthProvider(
			IAuthProviderBuilder<TUser, T> authProviderBuilder) {
		// A null builder yields null rather than an exception. Otherwise the provider is built
		// from getCurrentUser(), which may itself be null when nobody is logged in.
		if (authProviderBuilder == null) {
			return null;
		}
		return authProviderBuilder.build(this.getCurrentUser());
	}

	@Override
	public <T extends ILoginHelper<TUser>> T getLoginHelper(
			ILoginHelperBuilder<TUser, T> loginHelperBuilder) {
		if (loginHelperBuilder == null) {
			return null;
		}
		// The builder receives null parameters, so builders used here must accept a null
		// IParameters.
		T helper = loginHelperBuilder.build(null);
		helper.onLogin().addEventListener(
				new IEventListener<LoginEventObject<TUser>>() {

					@Override
					public void processEvent(LoginEventObject<TUser> eventObj) {
						// Only successful logins are saved; failed or cancelled events leave the
						// stored state untouched.
						if (eventObj.isLogin()) {
							TUser user = eventObj.getUserIdentity();
							saveLoginState(user);
						}
					}
				});
		return helper;
	}

	protected abstract void clearLoginState();

	protected abstract void saveLoginState(TUser user);
}
