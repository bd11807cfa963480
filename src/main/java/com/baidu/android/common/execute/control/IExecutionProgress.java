package com.baidu.android.common.execute.control;

/**
 * Represents the progress of an operation
 */
public interface IExecutionProgress {
	/**
	 * Gets the current progress in percentage (with min value of 0.0f and max value of 100.0f)
	 */
	float getPercentage();

	/**
	 * Gets the status message of the operation
	 */
	String getMessage();
}
