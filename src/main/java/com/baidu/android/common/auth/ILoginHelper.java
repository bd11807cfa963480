package com.baidu.android.common.auth;

import com.baidu.android.common.event.IEventSource;

// 用于提供用户登录操作的接口
public interface ILoginHelper<T extends IUserIdentity> {
	// 执行登录操作，具体执行的操作务应重载实现，
	// 可以是单纯界面操作，也可以是异步任务，但都必须完成改变用户状态的操作
	void login();

	// 登录事件
	IEventSource<LoginEventObject<T>> onLogin();
}
