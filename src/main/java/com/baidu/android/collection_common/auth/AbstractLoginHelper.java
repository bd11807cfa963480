/*
 * Base login helper that owns a login event port. Subclasses fire LoginEventObject events through
 * getOnLoginPort, and outside code subscribes through the read-only source from onLogin.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;

public abstract class AbstractLoginHelper<T extends IUserIdentity> implements ILoginHelper<T> {

	private IEventPort<LoginEventObject<T>> _onLogin;
	
	public AbstractLoginHelper() {
		super();
		_onLogin = new EventPort<LoginEventObject<T>>();
	}
	
	/**
	 * Exposes the writable port only to subclasses, so outside callers can listen but not fire
	 * login events.
	 */
	protected IEventPort<LoginEventObject<T>> getOnLoginPort() {
		return _onLogin;
	}
	
	@Override
	public IEventSource<LoginEventObject<T>> onLogin() {
		return _onLogin.getEventSource();
	}
}
