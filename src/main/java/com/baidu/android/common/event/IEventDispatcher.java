/*
 * The sending side of an event channel: one method that fires one event.
 */
package com.baidu.android.common.event;

import java.util.EventObject;

/**
 * Event dispatcher.
 * 
 */
public interface IEventDispatcher<TEvent extends EventObject>
{

	public abstract void fireEvent(TEvent e);

}
