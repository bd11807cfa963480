/*
 * Declares one operation, fireEvent, which takes an event of type TEvent.
 */
package com.baidu.android.collection_common.event;

import java.util.EventObject;

public interface IEventDispatcher<TEvent extends EventObject> {
    public void fireEvent(TEvent e);
}
