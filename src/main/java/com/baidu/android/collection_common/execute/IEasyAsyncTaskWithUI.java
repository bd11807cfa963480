package com.baidu.android.collection_common.execute;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.android.collection_common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;

/**
 * Async task which runs with UI.
 */
public interface IEasyAsyncTaskWithUI {
	/**
	 * Set the host of this async task.
	 * @param host UI host
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setHost(IActivityResourceHost host);

	/**
	 * Set the context. If {@link IEasyAsyncTaskWithUI#setHost} has been called, calling this method is useless.
	 * @param context Context
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setContext(Context context);

	/**
	 * Set the background working process.
	 * @param runnable Background working process
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setBackgroundRunnable(IBackgroundRunnable runnable);

	/**
	 * Set exception handler.
	 * @param exceptionHandler Exception handler
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setExceptionHandlerWithUI(IExceptionHandlerWithUI exceptionHandler);

	/**
	 * Set working message.
	 * @param message Primary working message
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setWorkingMessage(String message);

	/**
	 * Set working message.
	 * @param primaryMessage Primary working message
	 * @param secondaryMessage Secondary working message
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setWorkingMessage(String primaryMessage, String secondaryMessage);

	/**
	 * Set working timeout in milliseconds.
	 * @param timeoutMillis Timeout in milliseconds
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setTimeout(int timeoutMillis);

	/**
	 * Set progress update handler.
	 * @param onProgressUpdate Progress update handler
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setOnProgressUpdateListener(OnProgressUpdateListener onProgressUpdate);

	/**
	 * Set successful done message.
	 * @param message Message
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setSuccessMessage(String message);

	/**
	 * Set failure done message.
	 * @param message Message
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setFailureMessage(String message);

	/**
	 * Set the progress dialog.
	 * @param progressDialog Progress dialog
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setProgressDialog(ProgressDialog progressDialog);

	/**
	 * Set the on finish event listener
	 * @param onFinish On finish event listener
	 * @return Returns self
	 */
	IEasyAsyncTaskWithUI setOnFinishListener(OnFinishListener onFinish);

	/**
	 * Execute.
	 * @return Self
	 */
	IEasyAsyncTaskWithUI execute();

	/**
	 * Execute the task in parallel (it's different from {@link AsyncTask#executeOnExecutor(java.util.concurrent.Executor, Object...)})
	 * @return Self
	 */
	IEasyAsyncTaskWithUI executeParallelly();

	/**
	 * Cancel the running task.
	 */
	void cancel();

	/**
	 * May returns the exception that causes the task aborted.<br/>
	 * If task runs without exception, or task hasn't been executed, or task is still running, it returns <code>null</code>.
	 * @return Returns the exception that causes the task aborted
	 */
	Exception getException();
}
