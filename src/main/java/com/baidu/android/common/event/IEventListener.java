/*
 * The receiving side of an event channel; EventPort calls processEvent once per fired event.
 */
package com.baidu.android.common.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Basic event listener.
 * 
 */
public interface IEventListener<TEvent extends EventObject> extends EventListener
{

	void processEvent(TEvent e);
}
