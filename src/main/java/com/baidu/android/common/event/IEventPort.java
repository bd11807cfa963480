package com.baidu.android.common.event;

import java.util.EventObject;

/**
 * Basic event port. Can be divided into event source and dispatcher.
 * 
 */
public interface IEventPort<TEvent extends EventObject> extends IEventDispatcher<TEvent>
{
	/**
	 * Hands out only the subscription side, so consumers see add and remove, not fireEvent.
	 */
	public abstract IEventSource<TEvent> getEventSource();

}
