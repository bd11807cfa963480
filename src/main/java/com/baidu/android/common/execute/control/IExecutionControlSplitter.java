package com.baidu.android.common.execute.control;

/**
 * ExecutionControl clamps the portion to whatever share remains unsplit.
 */
public interface IExecutionControlSplitter {
	/**
	 * Split a slot from the control
	 * @param portion (the default 100% can be thought of as the portion in percentile of the whole operation)
	 * @return execution control for the split slot
	 */
	IExecutionControl getSplitControl(float portion);
}
