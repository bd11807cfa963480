/*
 * Lazily builds one instance and caches it until the indicator fires its close event. The listener
 * then disposes the instance and drops it, so a later get() creates a new one.
 */
package com.baidu.android.collection_common.inject;

import com.baidu.android.collection_common.event.IEventListener;
import com.google.inject.Provider;

import java.util.EventObject;

public abstract class AbstractLifecycleDIProvider<T> implements Provider<T> {
	private final ILifecycleIndicator _lifecycleIndicator;
	private T _instance;
	
	private IEventListener<EventObject> _listener = new IEventListener<EventObject>() {
		@Override
		public void processEvent(EventObject e) {
			if (_instance != null) {
				disposeInstance(_instance);
			}
			_instance = null;
		}	
	};
	
	public AbstractLifecycleDIProvider(ILifecycleIndicator lifecycleIndicator) {
		_lifecycleIndicator = lifecycleIndicator;
		_lifecycleIndicator.onClose().addEventListener(_listener);
	}	
	
	@Override
	public T get() {
		// This returns null only once the lifecycle was initiated and is now closed; a
		// never-initiated indicator still yields an instance.
		if (_lifecycleIndicator.isClosed() && _lifecycleIndicator.isInitiated()) {
			return null;
		}
		if (_instance == null) {
			_instance = createInstance();
		}
		return _instance;
	}
	
	protected abstract T createInstance();
	protected abstract void disposeInstance(T instance);
}
