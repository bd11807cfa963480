/*
 * Holds the login event port for ILoginHelper implementations. Subclasses fire LoginEventObject
 * instances through getOnLoginPort, while outside code can only subscribe, through the event
 * source that onLogin exposes.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.IEventPort;
import com.baidu.android.common.event.IEventSource;

//用于封装实现重构ILoginHelper所需的共同属性
public abstract class AbstractLoginHelper<T extends IUserIdentity> implements ILoginHelper<T> {

	// 用于实现onLogin的IEventPort对象
	private IEventPort<LoginEventObject<T>> _onLogin = new EventPort<LoginEventObject<T>>();

	// 用于触发登录成功事件的IEventPort对象
	protected IEventPort<LoginEventObject<T>> getOnLoginPort() {
		return this._onLogin;
	}

	@Override
	public IEventSource<LoginEventObject<T>> onLogin() {
		return this._onLogin.getEventSource();
	}

}
