package com.baidu.android.collection_common.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Callback called with each event fired by a port it is registered on.
 */
public interface IEventListener<TEvent extends EventObject> extends EventListener {

	/**
	 * invoke the listener with any implementation specific action.
	 * 
	 * @param e
	 *            the event object to pass arguments
	 */
	public void processEvent(TEvent e);
}
