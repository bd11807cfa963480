package com.baidu.android.collection_common.execute.control;

import com.baidu.android.collection_common.event.IEventSource;

import java.util.EventObject;

/**
 * Responsible for cancellation indication
 *
 */
public interface ICancellationIndicator {
	/**
	 * It will be triggered when it needs to be cancelled
	 * @see IEventSource
	 */
	IEventSource<EventObject> onCancel();

	/**
	 * It will return true if the object has been cancelled
	 */
	boolean isCancelled();
}
