/*
 * A background task configured through chained setters that each return the task, then started
 * with execute or executeParallelly; it can be cancelled and exposes any captured exception
 * through getException.
 */
package com.baidu.android.collection_common.execute;

import com.baidu.android.collection_common.execute.exception.IExceptionHandler;

public interface IEasyAsyncTask {

	IEasyAsyncTask execute();

	IEasyAsyncTask executeParallelly();

	IEasyAsyncTask setBackgroundRunnable(IBackgroundRunnable runner);

	IEasyAsyncTask setExceptionHandler(IExceptionHandler exceptionHandler);

	IEasyAsyncTask setTimeout(int milliSeconds);

	void cancel();

	IEasyAsyncTask setOnProgressUpdateListener(OnProgressUpdateListener listener);

	Exception getException();

	IEasyAsyncTask setOnFinishListener(OnFinishListener onFinish);
}
