/*
 * The subscription side of an event channel. It is kept apart from firing, and it can subscribe at
 * once or tie a subscription to a host's lifecycle.
 */
package com.baidu.android.common.event;

import com.baidu.android.common.ui.IUIResourceHost;

import java.util.EventObject;

/**
 * Event subscription host.
 * 
 */
public interface IEventSource<TEvent extends EventObject>
{
	public abstract void addEventListener(IEventListener<TEvent> listener);

	public abstract void removeEventListener(IEventListener<TEvent> listener);

	public abstract void bindEventListener(IUIResourceHost host, IEventListener<TEvent> listener);
}
