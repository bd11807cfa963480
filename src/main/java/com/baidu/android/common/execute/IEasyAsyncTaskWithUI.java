package com.baidu.android.common.execute;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.android.common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.common.ui.IActivityResourceHost;

/**
 * Same as the EasyAsyncTask except UI handling logic.
 * 
 */
public interface IEasyAsyncTaskWithUI
{



	/**
	 * Runs the task.
	 * 
	 * @return this task instance
	 */
	public abstract IEasyAsyncTaskWithUI execute();

	/**
	 * Run the task parallelly. This works only for HoneyComb or later.
	 * 
	 * @return this task instance
	 */
	public abstract IEasyAsyncTaskWithUI executeParallelly();

	public abstract IEasyAsyncTaskWithUI setBackgroundRunnable(IBackgroundRunnable runner);

	public abstract IEasyAsyncTaskWithUI setExceptionHandlerWithUI(IExceptionHandlerWithUI exceptionHandler);

	/**
	 * In milliseconds. Zero or negative disables the timeout.
	 */
	public abstract IEasyAsyncTaskWithUI setTimeout(int timeout);

	/**
	 * Sets host main activity for the async task. A cancellable progress dialog will be shown when a working message is set.
	 * 
	 * @param host
	 *        : component host
	 * @return current task.
	 */
	public abstract IEasyAsyncTaskWithUI setHost(IActivityResourceHost host);

	/**
	 * Together with a host, a non-null working message makes a cancellable progress dialog appear.
	 */
	public abstract IEasyAsyncTaskWithUI setWorkingMessage(String workingMsg);

	/**
	 * progressMsg is a format string: %1$ is the percentage as a float, %2$ the progress message.
	 * An empty value derives one from workingMsg.
	 */
	public abstract IEasyAsyncTaskWithUI setWorkingMessage(String workingMsg, String progressMsg);

	/**
	 * Ignored unless a working message and a host are set when execute runs.
	 */
	public abstract IEasyAsyncTaskWithUI setProgressDialog(ProgressDialog dialog);

	/**
	 * Shown as a short toast when the background work stored no exception.
	 */
	public abstract IEasyAsyncTaskWithUI setSuccessMessage(String successMsg);

	/**
	 * Passed to the UI exception handler as its default error message.
	 */
	public abstract IEasyAsyncTaskWithUI setFailureMessage(String errMsg);

	public abstract void cancel();

	public abstract Exception getException();

	public abstract IEasyAsyncTaskWithUI setOnProgressUpdateListener(OnProgressUpdateListener listener);

	public abstract IEasyAsyncTaskWithUI setOnFinishListener(OnFinishListener listener);

	/**
	 * The context is wrapped as a host. A non-Activity context yields a null activity and no
	 * lifecycle binding.
	 */
	public abstract IEasyAsyncTaskWithUI setContext(Context context);

}
