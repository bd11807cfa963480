/*
 * Work run off the UI thread, given an execution control, returning a UI-thread callback or null.
 */
package com.baidu.android.collection_common.execute;

import com.baidu.android.collection_common.execute.control.IExecutionControl;

public interface IBackgroundRunnable {

	ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception;
}
