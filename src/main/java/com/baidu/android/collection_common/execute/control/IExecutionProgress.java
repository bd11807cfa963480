/*
 * Read-only view of one progress update: a percentage and its message.
 */
package com.baidu.android.collection_common.execute.control;

public interface IExecutionProgress {
	float getPercentage();
	String getMessage();
}
