package com.baidu.android.common.execute;

/**
 * An action to run on the UI thread that may throw exceptions.
 * 
 */
public interface ICallbackRunnable
{
	/**
	 * Runs on the UI thread after the background work. Anything thrown goes to the task's
	 * exception handler.
	 */
	public abstract void runOnUIThread() throws Exception;

}
