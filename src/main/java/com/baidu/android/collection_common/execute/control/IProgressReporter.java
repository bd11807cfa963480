/*
 * Publishes progress values and exposes the event source that progress listeners subscribe to.
 */
package com.baidu.android.collection_common.execute.control;

import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventSource;

@SuppressWarnings("UnusedDeclaration")
public interface IProgressReporter {
	/**
	 * Reported values are scaled against this: ExecutionControl divides by it, so 50 means half of
	 * that control's portion.
	 */
	public static final float MAX_PROGRESS = 100.0f;
	public static final float MIN_PROGRESS = 0.0f;

	void publishProgress(float value, String description);
	IEventSource<GenericEventObject<IExecutionProgress>> onProgressUpdate();
}
