/*
 * Keeps a set of listeners for one event type and hands each fired event to every one of them.
 * Listeners subscribe through the source from getEventSource, while fireEvent stays with whoever
 * holds the port.
 */
package com.baidu.android.collection_common.event;

import com.baidu.android.collection_common.ui.IUIResourceHost;

import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;

public class EventPort<TEvent extends EventObject> implements
		IEventPort<TEvent> {
	/**
	 * A HashSet, so an equal listener added twice is kept once and delivery order is unspecified.
	 */
	private Collection<IEventListener<TEvent>> _listeners = new HashSet<IEventListener<TEvent>>();

	private Collection<IEventListener<TEvent>> getListeners() {
		return _listeners;
	}

	private IEventSource<TEvent> _eventSource = new IEventSource<TEvent>() {

		@Override
		public void addEventListener(IEventListener<TEvent> listener) {
			if (listener != null)
				getListeners().add(listener);
		}

		@Override
		public void removeEventListener(IEventListener<TEvent> listener) {
			if (_listeners == null)
				return;
			if (listener == null || !getListeners().contains(listener))
				return;
			getListeners().remove(listener);
		}

		@Override
		public void bindEventListener(IUIResourceHost host,
				IEventListener<TEvent> listener) {
			host.addUIResource(new EventResource<TEvent>(this, listener));
		}
	};

	@Override
	public IEventSource<TEvent> getEventSource() {
		return _eventSource;
	}

	@Override
	public void fireEvent(TEvent e) {
		// Iterates over a copy so listeners may subscribe or unsubscribe during delivery without
		// disturbing the loop.
		for (IEventListener<TEvent> listener : new HashSet<IEventListener<TEvent>>(
				getListeners()))
			listener.processEvent(e);
	}

}
