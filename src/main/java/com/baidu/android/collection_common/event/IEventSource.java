package com.baidu.android.collection_common.event;

import com.baidu.android.collection_common.ui.IUIResourceHost;

import java.util.EventObject;

/**
 * Subscriber side of an event: lets code add or remove listeners without being able to fire.
 */
public interface IEventSource<TEvent extends EventObject> {

	/**
	 * add an event listener to the provider
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addEventListener(IEventListener<TEvent> listener);

	/**
	 * remove an event listener from the provider
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeEventListener(IEventListener<TEvent> listener);

    /**
     * Registration follows the host's lifecycle instead of taking effect at once.
     */
    public void bindEventListener(IUIResourceHost host, IEventListener<TEvent> listener);
}
