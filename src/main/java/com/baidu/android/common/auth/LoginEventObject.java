/*
 * Carries a login event's user identity and login flag, and keeps the rule that an event without a
 * user is never a login.
 */
package com.baidu.android.common.auth;

import java.util.EventObject;

//用于描述登录事件中的登录信息
public class LoginEventObject<T extends IUserIdentity> extends EventObject {
	private static final long serialVersionUID = 1L;

	public LoginEventObject(Object source, boolean isLogin, T userIdentity) {
		super(source);
		this._userIdentity = userIdentity;
		// Example: passing isLogin true with a null user still stores false.
		if (this._userIdentity != null) {
			this._isLogin = isLogin;
		} else {
			this._isLogin = false;
		}
	}

	// 保存用户信息的实体对象
	private T _userIdentity = null;

	// 获取用户信息
	public T getUserIdentity() {
		return this._userIdentity;
	}

	// 保存登录状态的布尔变量
	private boolean _isLogin;

	// 获取登录状态的方法
	public boolean isLogin() {
		return this._isLogin;
	}

}
