package com.baidu.android.common.execute;

/**
 * An action that may throw exceptions. 
 * 
 */
public interface IRunnableWithException
{
	/**
	 * Like Runnable.run, but it may throw checked exceptions.
	 */
	public abstract void run() throws Exception;

}
