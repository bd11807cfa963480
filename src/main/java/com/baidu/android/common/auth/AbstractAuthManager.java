/*
 * Supplies shared IAuthManager behavior on top of two hooks, saveLoginState and clearLoginState.
 * logout only clears the stored state. Auth providers are built for the current user. Login
 * helpers are built and wired so that each successful login event stores its user through
 * saveLoginState.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.event.IEventListener;

//用于实现精简AuthManager功能的抽象类
public abstract class AbstractAuthManager<TUser extends IUserIdentity> implements
		IAuthManager<TUser> {

	@Override
	public void logout() {
		clearLoginState();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IAuthProvider> T getAuthProvider(
			IAuthProviderBuilder<TUser, T> builder) {
		// A null builder yields null; otherwise the builder receives the result of getCurrentUser.
		return (builder == null) ? null : builder.build(this.getCurrentUser());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends ILoginHelper<TUser>> T getLoginHelper(
			ILoginHelperBuilder<TUser, T> builder) {
		T helper = null;
		if (builder != null) {
			// Helpers are built with null parameters here, so any builder passed to this method
			// must accept null.
			helper = builder.build(null);
			helper.onLogin().addEventListener(
					new IEventListener<LoginEventObject<TUser>>() {
						@Override
						public void processEvent(LoginEventObject<TUser> oLoginEventObject) {
							// Events whose isLogin is false are ignored. LoginEventObject forces
							// isLogin to false whenever the user is null, so this listener never
							// passes null to saveLoginState.
							if (oLoginEventObject.isLogin()){
								TUser user = (TUser) oLoginEventObject.getUserIdentity();
								saveLoginState(user);
							}
						}
					});
		}
		return helper;
	}

	// 从当前信息清除user信息
	protected abstract void clearLoginState();

	// 保存user信息到当前
	protected abstract void saveLoginState(TUser user);

}
