package com.baidu.android.common.execute.control;

import com.baidu.android.common.event.IEventSource;

import java.util.EventObject;

/**
 * Represents a indicator for cancellation
 */
public interface ICancellationIndicator {
	/**
	 * Gets the cancellation event
	 */
	IEventSource<EventObject> onCancel();

	/**
	 * Returns an indication as to whether a cancellation has been requested
	 */
	boolean isCancelled();
}
