package com.baidu.android.collection_common.execute.exception;

import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.ui.IActivityResourceHost;

/**
 * The exception handler with {@link IActivityResourceHost}
 *
 */
public interface IExceptionHandlerWithUI {
	/**
	 * Handle the exception
	 * @param ex The exception
	 * @param host User interface host
	 * @param message Error message
	 * @param onFinish Event which will fire when the process finishes
	 */
	void handleException(Exception ex, final IActivityResourceHost host, final String message, final OnFinishListener onFinish);
}
