/*
 * Login event carrying the user identity and whether the login succeeded. A login is never
 * reported as successful without an identity.
 */
package com.baidu.android.collection_common.auth;

import java.util.EventObject;

public class LoginEventObject<T extends IUserIdentity> extends EventObject {

	private static final long serialVersionUID = 1L;

	private T _userIdentity = null;

	private boolean _isLogin;
	
	public LoginEventObject(Object source, boolean isLogin, T userIdentity) {
		super(source);

		_userIdentity = userIdentity;

		// A null identity forces _isLogin to false whatever isLogin was passed, so isLogin() true
		// implies getUserIdentity() is non-null.
		if (_userIdentity != null) {
			_isLogin = isLogin;
		} else {
			_isLogin = false;
		}
	}
	
	public T getUserIdentity() {
		return _userIdentity;
	}
	
	public boolean isLogin() {
		return _isLogin;
	}
}
