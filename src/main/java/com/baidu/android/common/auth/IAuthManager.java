/*
 * Declares the authentication manager contract: setup from parameters, login state, logout, the
 * current user, and factories that build auth providers and login helpers typed to the same user
 * class.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.model.params.IParameters;

public interface IAuthManager<TUser extends IUserIdentity> {
	/*
	 * 用于初始化AuthManager参数的方法
	 */
	public void init(IParameters params);

	/*
	 * 检查是否登录
	 */
	public boolean isLogin();

	/*
	 * 登出
	 */
	public void logout();

	/*
	 * 获取当前登录用户
	 */
	public TUser getCurrentUser();

	/*
	 * 获取IAuthProvider接口
	 */
	public <T extends IAuthProvider> T getAuthProvider(
			IAuthProviderBuilder<TUser, T> builder);

	/*
	 * 获取ILoginHelper接口
	 */
	public <T extends ILoginHelper<TUser>> T getLoginHelper(
			ILoginHelperBuilder<TUser, T> builder);

}
