package com.baidu.android.common.execute.control;

import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventSource;

/**
 * ExecutionControl treats MAX_PROGRESS minus MIN_PROGRESS, which is 100, as the whole operation
 * when it divides portions among splits.
 */
public interface IProgressReporter {
	/**
	 * The max progress
	 */
	public static final float MAX_PROGRESS = 100.0f;

	/**
	 * The min progress
	 */
	public static final float MIN_PROGRESS = 0f;

	/**
	 * Gets the progress update event source
	 */
	IEventSource<GenericEventObject<IExecutionProgress>> onProgressUpdate();

	/**
	 * Publish the new progress percentage and optionally status message
	 * @param percentage the current progress (with min value of 0.0f and max value of 100.0f)
	 * @param msg status message of the operation
	 */
	void publishProgress(float percentage, String msg);
}
