package com.baidu.android.common.execute.control;

/**
 * Represents a control handle for an execution
 */
public interface IExecutionControl extends IProgressReporter, ICancellationIndicator, IExecutionControlSplitter {
}
