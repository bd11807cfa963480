/*
 * Keeps a set of event listeners and delivers each fired event to them. Callers subscribe through
 * the object returned by getEventSource and publish through fireEvent, and both work on the same
 * listener set. bindEventListener does not subscribe at once: it hands the host an EventResource,
 * which adds the listener on resume and removes it on pause.
 */
package com.baidu.android.common.event;

import com.baidu.android.common.ui.IUIResourceHost;

import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;

/**
 * Default implementation of <see cref="IEventPort{TEvent}"/> which can add un-thread-safe subscriptions.
 * 
 * 
 * @param <TEvent>Event type.
 * 
 */
public class EventPort<TEvent extends EventObject> implements IEventPort<TEvent>
{
	/**
	 * A HashSet, so adding a listener that is already present keeps only one copy, and the order
	 * in which listeners are called is unspecified.
	 */
	private Collection<IEventListener<TEvent>> _listeners = new HashSet<IEventListener<TEvent>>();

	/// <summary>
	/// Gets the un-thread-safe listener list.
	/// </summary>
	/// <value>The listeners.</value>
	private Collection<IEventListener<TEvent>> getListeners()
	{
		return _listeners;
	}

	private IEventSource<TEvent> _eventSource = new IEventSource<TEvent>()
	{
		public void addEventListener(IEventListener<TEvent> listener)
		{
			if (listener != null)
			{
				getListeners().add(listener);
			}
		}

		public void removeEventListener(IEventListener<TEvent> listener)
		{
			if (_listeners != null && listener != null && getListeners().contains(listener))
			{
				getListeners().remove(listener);
			}
		}

		public void bindEventListener(IUIResourceHost host, IEventListener<TEvent> listener)
		{
			// The host is used directly, so it must not be null here, unlike in
			// EventResource.bind.
			host.addUIResource(new EventResource<TEvent>(this, listener));
		}
	};

	public IEventSource<TEvent> getEventSource()
	{
		return _eventSource;
	}

	/// <inheritdoc />
	public void fireEvent(TEvent e)
	{
		// Iterates over a copy so that a listener can subscribe or unsubscribe inside processEvent
		// without disturbing the loop; a listener removed during dispatch still receives this
		// event.
		Collection<IEventListener<TEvent>> listenersToDispatch = new HashSet<IEventListener<TEvent>>(getListeners());
		for (IEventListener<TEvent> listener : listenersToDispatch)
		{
			listener.processEvent(e);
		}

	}
}
