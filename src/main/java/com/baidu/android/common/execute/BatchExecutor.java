package com.baidu.android.common.execute;

import java.util.ArrayList;
import java.util.List;

/**
 * Executing some runnables in batch. Can be used to update data or UI models.
 * 
 */
public class BatchExecutor
{
	private List<Runnable> _runnables = new ArrayList<Runnable>();

	/**
	 * Add a runnable to be executed later in batch. 
	 * 
	 * @param runnable
	 *        : A runnable job.
	 */
	public void add(Runnable runnable)
	{
		// Null jobs are dropped.
		if (runnable != null)
		{
			_runnables.add(runnable);
		}
	}

	/**
	 * Run all jobs in batch. After this method has been called, the job list will be cleared.
	 */
	public void run()
	{
		// Jobs run in insertion order on the caller's thread. If one throws, later jobs do not run
		// and clear() is skipped.
		for (Runnable runnable : _runnables)
		{
			runnable.run();
		}
		_runnables.clear();
	}
}
