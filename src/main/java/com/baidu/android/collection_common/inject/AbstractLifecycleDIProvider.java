package com.baidu.android.collection_common.inject;

import com.baidu.android.collection_common.event.IEventListener;
import com.google.inject.Provider;

import java.util.EventObject;

/**
 * Caches one instance per lifecycle. When the lifecycle closes, the instance is disposed and
 * cleared, so a later get() builds a new one unless it returns null.
 */
public abstract class AbstractLifecycleDIProvider<T> implements Provider<T> {
	private final ILifecycleIndicator _ali;
	private T _instance;
	
	private IEventListener<EventObject> _listener = new IEventListener<EventObject>() {
		@Override
		public void processEvent(EventObject e_) {
			if (_instance != null) {
				disposeInstance(_instance);
			}
			_instance = null;
		}	
	};
	
	public AbstractLifecycleDIProvider(ILifecycleIndicator ali_) {
		_ali = ali_;
		_ali.onClose().addEventListener(_listener);
	}	
	
	@Override
	public T get() {
		// Once the lifecycle has been initiated and then closed, get() returns null instead of
		// creating an instance.
		if (_ali.isClosed() && _ali.isInitiated()) {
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
