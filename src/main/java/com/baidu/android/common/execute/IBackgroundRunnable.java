/*
 * Work run off the UI thread. A non-null returned callback then runs on the UI thread, and a
 * thrown exception is recorded on the task.
 */
package com.baidu.android.common.execute;

import com.baidu.android.common.execute.control.IExecutionControl;

/**
 * Unit of execution.
 * 
 * 
 */
public interface IBackgroundRunnable
{
	public abstract ICallbackRunnable runOnBackgroundThread(IExecutionControl task) throws Exception;
}
