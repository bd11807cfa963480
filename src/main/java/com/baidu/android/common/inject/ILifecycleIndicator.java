/*
 * Lifecycle state that AbstractLifecycleDIProvider queries, plus the close event it listens to.
 */
package com.baidu.android.common.inject;

import com.baidu.android.common.event.IEventSource;

import java.util.EventObject;

public interface ILifecycleIndicator {
	boolean isInitiated();
	boolean isClosed();
	
	IEventSource<EventObject> onClose();
}
