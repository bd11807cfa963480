package com.baidu.android.collection_common.execute.control;

/**
 * Shares one 0-100 range among sub-tasks; ExecutionControl clamps each request to the part still
 * unassigned.
 */
public interface IExecutionControlSplitter {
    /**
      Create progress controls for partial sub-tasks.
      It will create a new progress control and assigned the maxValue for the sub-task.

      Note: If the assigned maxValue exceeds 100 - total assigned maxValue, the maxValue for the sub-task could be truncated.
      @param maxValue Percentage of processing for the sub-task
      @return Progress control
    */
    IExecutionControl getSplitControl(float maxValue);
}
