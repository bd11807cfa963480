/*
 * Combines progress reporting, cancellation checking and sub-task splitting into one control type.
 */
package com.baidu.android.collection_common.execute.control;

public interface IExecutionControl
	extends IProgressReporter,
		ICancellationIndicator,
		IExecutionControlSplitter {
}
