/*
 * Combines fireEvent with access to an IEventSource, where listeners are added and removed.
 */
package com.baidu.android.collection_common.event;

import java.util.EventObject;

public interface IEventPort<TEvent extends EventObject> extends
		IEventDispatcher<TEvent> {

    public IEventSource<TEvent> getEventSource();

}
