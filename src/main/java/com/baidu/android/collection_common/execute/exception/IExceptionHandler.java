package com.baidu.android.collection_common.execute.exception;

import com.baidu.android.collection_common.execute.OnFinishListener;

/**
 * Exception handler
 *
 */
public interface IExceptionHandler {
	/**
	 * Handle the exception
	 * @param e The exception
	 * @param onFinish Event which will fire when the process finishes
	 */
	void handleException(Exception e, OnFinishListener onFinish);
}
