package com.baidu.android.collection_common.execute;

/**
 * Throwable runnable.
 *
 * @see java.lang.Runnable
 */
public interface IRunnableWithException {
	/**
	 * Run the operation.
	 * @throws Exception Any exception will be handled by the global exception handler
	 */
	void run() throws Exception;
}
