package com.baidu.android.common.execute;

import android.os.AsyncTask;
import android.os.Build;

import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventListener;
import com.baidu.android.common.event.IEventPort;
import com.baidu.android.common.execute.control.ExecutionControl;
import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.execute.control.IExecutionProgress;
import com.baidu.android.common.execute.exception.IExceptionHandler;
import com.baidu.android.common.execute.exception.OperationAbortedException;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.Inject;

import java.util.EventObject;
import java.util.concurrent.TimeoutException;

/**
 * <p>
 * A easy-to-use async task wrapper. Comparing to the traditional Asynctask in Android, this can be a handy tool when need to fire and forget a background task
 * that is not concerned about UI update.
 * </p>
 * <p>
 * The asynctask entrance is the background runnable and you can set it by calling <i>setBackgroundRunnable(IBackgroundRunnable)</i>. If you need an UI logic in
 * your background logic, return a callback runnable <i>ICallbackRunnable</i> to run in UI thread after finish.
 * </p>
 * <p>
 * A time out value is set to 2 min by default. The timing will be started when task starts and the task will be canceled after time out. Note that this canceling only
 * set the canceling event in the work running status and the task need to query this event to terminate itself.
 * </p>
 * <p>
 * An exception handler can be set by using <i>setExceptionHandler(IExceptionHandler)</i>. When no handler is set at execution, a default handler that rethrows the
 * caught exception is used. Use <i>getException()</i> to query the exception caught in the background runnable.
 * </p>
 * <p>
 * Example: simple async task and timeout, using default exception handler which rethrows the exception.
 * 
 * <pre>
 *      new EasyAsyncTask()
 *      .setTimeout(1000) //1s time out
 *      .setBackgroundRunnable(new IBackgroundRunnable() {
 *      public ICallbackRunnable runOnBackgroundThread(IExecutionControl task) {
 *	        if (task.isCancelled())
 *	            return null;
 *	        try 
 *	        {
 *	           Thread.sleep(2000);   //sleep 2s, we will see a timeout exception raised
 *             Log.d("EasyAsyncTaskTest", "wake and do our job.");
 *          } 
 *          catch (InterruptedException e) 
 *          {
 *             Log.d("EasyAsyncTaskTest", "goodmorning. Nothing to do.");
 *          }
 *		    return null;
 *		    }
 *		}).execute();
 * </pre>
 * 
 * The sleeping background thread is interrupted on time out and the timeout exception is passed to the exception handler.
 * </p>
 * <p>
 * Progress updates published by the execution control are posted to the UI thread and passed to the listener set by
 * setOnProgressUpdateListener(OnProgressUpdateListener).
 * </p>
 * 
 */
public class EasyAsyncTask implements IEasyAsyncTask
{
	private TaskWrapper _task = null;
	protected IEventPort<EventObject> _onCancel = null;
	protected IExecutionControl _taskControl = null;

	private IBackgroundRunnable _runner;
	/**
	 * Set either by a failing background runnable or by the timeout thread. It is read on the UI
	 * thread.
	 */
	private Exception _ex;
	/**
	 * In milliseconds: 2 * 60 * 1000 = 120000. Zero or negative starts no timeout thread.
	 */
	private int _timeout = 2 * 60 * 1000; // 2 min
	private OnFinishListener _onFinishListener;
	private OnProgressUpdateListener _onProgressUpdateListener = null;
	private IExceptionHandler _exceptionHandler;
	/**
	 * Set once the background work has returned. Guarded by this instance.
	 */
	private boolean _backgroundDone = false;
	private static int RUN_SERIALLY = 0;
	private static int RUN_PARALLYLLY = 1;

	public EasyAsyncTask()
	{
		_onCancel = new EventPort<EventObject>();
		_task = new TaskWrapper();
		// The control gets only the subscription side of _onCancel. cancel() fires it, so the
		// runnable can observe cancellation through the control.
		_taskControl = new ExecutionControl(_onCancel.getEventSource());

		// publish progress when async task update it
		_taskControl.onProgressUpdate().addEventListener(new IEventListener<GenericEventObject<IExecutionProgress>>()
		{

			@Override
			public void processEvent(GenericEventObject<IExecutionProgress> e)
			{
				// This goes through AsyncTask.publishProgress, so the progress listener runs on
				// the UI thread, not the worker.
				_task.publishProgressEx(e.getItem());
			}
		});
	}

	@Inject
	public EasyAsyncTask(IExceptionHandler defaultExceptionHandler)
	{
		// this() must run first so the wrapper, control and progress hookup exist before the
		// handler is set.
		this();
		_exceptionHandler = defaultExceptionHandler;
	}

	protected void onPreExecute()
	{

	}

	protected void onCancelled()
	{
		if (_ex != null)
		{
			if (_ex instanceof TimeoutException)
			{

				// The handler gets no finish listener here, so this method itself reports FAIL for
				// a timeout.
				_exceptionHandler.handleException(_ex, null);
				finish(OnFinishListener.FINISH_STATE_FAIL);
				return;
			}
			else
			{
				// After a non-timeout exception, control falls through. The handler is then called
				// a second time with the user-cancel exception, and CANCEL is reported.
				_exceptionHandler.handleException(new OperationAbortedException("Operation cancelled but exception caught, please check the logic.", _ex), null);
			}

		}

		_exceptionHandler.handleException(new OperationAbortedException("Operation cancelled by user"), null);
		finish(OnFinishListener.FINISH_STATE_CANCEL);
	}

	/**
	 * Gets curent Finish Listener value.
	 * 
	 * @return
	 */
	protected OnFinishListener getOnFinishListener()
	{
		return _onFinishListener;
	}

	/**
	 * Sets OnFinishListener
	 * 
	 * @param onFinishListener
	 *        Listener invoked when the task finishes.
	 * @return current task instance
	 */
	public IEasyAsyncTask setOnFinishListener(OnFinishListener onFinishListener)
	{
		this._onFinishListener = onFinishListener;
		return this;
	}

	protected void onProgressUpdate(IExecutionProgress taskProgress)
	{

		if (_onProgressUpdateListener != null)
		{
			_onProgressUpdateListener.onProgressUpdate(taskProgress);
		}
	}

	protected ICallbackRunnable doInBackground()
	{
		// The runnable is skipped if cancel() came first. Exceptions are stored in _ex instead of
		// propagating on the worker thread, and are reported later on the UI thread.
		if (!_taskControl.isCancelled() && _runner != null)
		{
			try
			{
				return _runner.runOnBackgroundThread(_taskControl);
			}
			catch (Exception e)
			{
				_ex = e;
			}
		}
		return null;
	}

	protected void onPostExecute(ICallbackRunnable cbRunnable)
	{

		if (_task.isCancelled())
		{
			onCancelled();
		}

		else if (_ex != null)
		{

			// The handler receives the finish listener and decides whether finish is reported.
			// finish() is not called here.
			_exceptionHandler.handleException(_ex, _onFinishListener);
		}
		else if (cbRunnable != null)
		{
			try
			{
				cbRunnable.runOnUIThread();
				// A failing finish listener is only logged, so it is not reported as a callback
				// failure.
				try
				{
					finish(OnFinishListener.FINISH_STATE_SUCCESS);
				}
				catch (Exception ex)
				{
					LogHelper.log(ex);
				}
			}
			catch (Exception ex)
			{
				// A failing callback goes to the handler, and SUCCESS is not reported.
				_exceptionHandler.handleException(ex, _onFinishListener);
			}
		}

		else
		{
			// A null callback counts as success.
			finish(OnFinishListener.FINISH_STATE_SUCCESS);
		}
	}

	/**
	 * Gets a default exception handler that forces throwing potential exceptions.
	 * 
	 * @return
	 */
	protected IExceptionHandler getDefaultExceptionHandler()
	{
		return new IExceptionHandler()
		{
			@Override
			public void handleException(Exception ex, OnFinishListener onFinishListener)
			{
				if (ex != null)
				{
					// Wraps the exception in an unchecked exception so it propagates out of the
					// UI-thread callback, with the original as its cause.
					throw new RuntimeException("Exception processing async task." + ex.toString(), ex);
				}
			}
		};
	}

	private void finish(int status)
	{
		if (_onFinishListener != null)
		{
			_onFinishListener.onFinish(status);
		}
	}

	@Override
	public Exception getException()
	{
		return _ex;
	}

	public IEasyAsyncTask execute()
	{

		return execute(RUN_SERIALLY);
	}

	private IEasyAsyncTask execute(int type)
	{
		// Without a background runnable, execute does nothing: no timer starts and the task is not
		// started.
		if (_runner != null)
		{
			if (_exceptionHandler == null)
			{
				// The default is chosen at execute time, so a handler set at any point before
				// execute takes precedence.
				_exceptionHandler = getDefaultExceptionHandler();
			}

			if (_timeout > 0)
			{
				// The timer starts before the task is queued, so time spent waiting in the serial
				// executor counts toward the timeout.
				Thread timeoutControlThread = new Thread(new Runnable()
				{

					public void run()
					{
						try
						{
							Thread.sleep(_timeout);
							synchronized (EasyAsyncTask.this)
							{
								if (_backgroundDone)
								{
									return;
								}
								LogHelper.log(EasyAsyncTask.this, LogHelper.LogLevel.WARNING, "time out triggered, waiting operation to finish...");
								// _ex is set before cancel() so onCancelled sees a TimeoutException
								// and reports FAIL instead of CANCEL.
								_ex = new TimeoutException("Async operation timed out after " + String.valueOf(_timeout) + "ms");
							}
							cancel();
						}
						catch (InterruptedException ex)
						{
						}
					}
				});

				timeoutControlThread.start();
			}

			// executeOnExecutor and THREAD_POOL_EXECUTOR exist from API 11. Below that, or in
			// serial mode, plain execute() is used.
			if (type == RUN_PARALLYLLY && Build.VERSION.SDK_INT >= 11)
			{
				_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			}
			else
			{
				_task.execute(new Void[0]);
			}
		}
		return this;
	}

	public IEasyAsyncTask executeParallelly()
	{
		return execute(RUN_PARALLYLLY);
	}

	public IEasyAsyncTask setBackgroundRunnable(IBackgroundRunnable runner)
	{
		_runner = runner;
		return this;
	}

	public IEasyAsyncTask setExceptionHandler(IExceptionHandler exceptionHandler)
	{
		_exceptionHandler = exceptionHandler;
		return this;
	}

	public IEasyAsyncTask setTimeout(int timeout)
	{
		_timeout = timeout;
		return this;
	}

	public void cancel()
	{
		// The cancel event fires first so code waiting on the control learns of it. cancel(true)
		// then also interrupts the worker thread if it is running.
		_onCancel.fireEvent(new EventObject(this));
		_task.cancel(true);
	}

	public IEasyAsyncTask setOnProgressUpdateListener(OnProgressUpdateListener progressUpdateListener)
	{
		_onProgressUpdateListener = progressUpdateListener;
		return this;
	}

	/**
	 * Forwards AsyncTask callbacks to the outer overridable methods. Only doInBackground runs off
	 * the UI thread.
	 */
	private class TaskWrapper extends AsyncTask<Void, IExecutionProgress, ICallbackRunnable>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			EasyAsyncTask.this.onPreExecute();
		}

		@Override
		protected ICallbackRunnable doInBackground(Void... params)
		{
			try
			{
				return EasyAsyncTask.this.doInBackground();
			}
			finally
			{
				synchronized (EasyAsyncTask.this)
				{
					_backgroundDone = true;
				}
			}
		}

		@Override
		protected void onPostExecute(ICallbackRunnable cbRunnable)
		{
			super.onPostExecute(cbRunnable);
			EasyAsyncTask.this.onPostExecute(cbRunnable);
		}

		@Override
		protected void onProgressUpdate(IExecutionProgress... values)
		{
			super.onProgressUpdate(values);
			// Only the first value is used; publishProgressEx always passes exactly one.
			if (values != null && values.length > 0)
			{
				EasyAsyncTask.this.onProgressUpdate(values[0]);
			}
		}

		/**
		 * publishProgress is protected in AsyncTask, so this makes it reachable from the enclosing
		 * class.
		 */
		public void publishProgressEx(IExecutionProgress progress)
		{
			super.publishProgress(progress);
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			EasyAsyncTask.this.onCancelled();
		}

	}
}
