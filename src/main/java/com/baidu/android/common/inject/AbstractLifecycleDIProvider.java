/*
 * Caches one instance from createInstance and hands it out from get; on the indicator's close
 * event it passes the instance to disposeInstance and clears it, so the next allowed get builds a
 * new one.
 */
package com.baidu.android.common.inject;

import com.baidu.android.common.event.IEventListener;
import com.google.inject.Provider;

import java.util.EventObject;

public abstract class AbstractLifecycleDIProvider<T> implements Provider<T> {

	private final ILifecycleIndicator _lifecycleIndicator;
	
	public AbstractLifecycleDIProvider(ILifecycleIndicator ali){
		this._lifecycleIndicator = ali;
		// _listener is a field initializer, so it is already set here even though it is declared
		// below.
		this._lifecycleIndicator.onClose().addEventListener(_listener);
	}
	
	private T _instance;
	private IEventListener<EventObject> _listener = new IEventListener<EventObject>() {
		@Override
		public void processEvent(EventObject event) {
			if (_instance != null)
				disposeInstance(_instance);
			_instance = null;
		}
	};

	@Override
	public T get() {
		T result = null;
		// Null is returned only when the indicator is both initiated and closed.
		if (!_lifecycleIndicator.isClosed() || !_lifecycleIndicator.isInitiated()) {
			if (_instance == null)
				_instance = createInstance();
			result = _instance;
		}
		return result;
	}

	protected abstract T createInstance();

	protected abstract void disposeInstance(T instance);
}
