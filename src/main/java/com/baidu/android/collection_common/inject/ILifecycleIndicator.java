/*
 * Reports whether a lifecycle has started or closed, and exposes its close event.
 */
package com.baidu.android.collection_common.inject;

import com.baidu.android.collection_common.event.IEventSource;

import java.util.EventObject;

public interface ILifecycleIndicator {
	boolean isClosed();
	boolean isInitiated();
	
	IEventSource<EventObject> onClose();
}
