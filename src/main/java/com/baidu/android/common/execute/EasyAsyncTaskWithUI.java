/*
 * Wraps an EasyAsyncTask with a progress dialog, a success toast and an exception handler that
 * knows about the UI. Setters either store values here or forward them to the inner task. execute
 * sets up the exception handler, builds the dialog from the working message and host, and then
 * starts the inner task. The inner task's overrides show the dialog before it runs and dismiss it
 * afterward or on cancel. Cancelling the dialog cancels the task, and the host's destroy dismisses
 * a dialog that is still showing.
 */
package com.baidu.android.common.execute;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.common.execute.control.IExecutionProgress;
import com.baidu.android.common.execute.exception.IExceptionHandler;
import com.baidu.android.common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.common.inject.DI;
import com.baidu.android.common.ui.IActivityResourceHost;
import com.baidu.android.common.ui.IProgressDialogBuilder;
import com.baidu.android.common.ui.IToastBuilder;
import com.baidu.android.common.ui.IUIResource;
import com.baidu.android.common.ui.IUIResourceHost;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.Inject;

/**
 * Class with UI handling logic for EasyAsyncTask.
 * 
 * ProgressDialog can be shown before the task reaches running stage, so an indeterminate progress dialog is used.
 */
public class EasyAsyncTaskWithUI implements IEasyAsyncTaskWithUI
{
	private String _successMsg = null;
	private String _workingMsg = null;
	private static int RUN_SERIALLY = 0;
	private static int RUN_PARALLYLLY = 1;

	private IActivityResourceHost _host; // which life-cycle to bind
	private String _progressMsg = null;
	private String _errMsg = null;
	private IExceptionHandlerWithUI _exceptionHandlerWithUI = null;
	private ProgressDialog _dialog = null;
	/**
	 * These overrides are called through the inner task's AsyncTask callbacks, so they run on the
	 * UI thread.
	 */
	private EasyAsyncTask _task =
			new EasyAsyncTask()
			{

				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
					if (_dialog != null)
					{
						_dialog.show();
					}
				}

				@Override
				protected void onPostExecute(ICallbackRunnable cbRunnable)
				{

					if (_dialog != null)
					{
						_dialog.dismiss();
					}
					// The toast appears only when the inner task recorded no exception. It is
					// shown before super runs the callback, so it still appears if the callback
					// itself then throws.
					if (_successMsg != null && getException() == null)
					{
						DI.getInstance(IToastBuilder.class).showToast(_successMsg, Toast.LENGTH_SHORT);
					}

					super.onPostExecute(cbRunnable);
				}

				@Override
				public void onProgressUpdate(IExecutionProgress progress)
				{
					super.onProgressUpdate(progress);
				}

				@Override
				protected void onCancelled()
				{
					// super first passes the cancellation or timeout to the exception handler and
					// the finish listener; the dialog is dismissed afterward.
					super.onCancelled();
					if (_dialog != null && _dialog.isShowing())
					{
						_dialog.dismiss();
					}
				}
			};

	public EasyAsyncTaskWithUI()
	{

		// The inner task holds only one progress listener, so a later call to
		// setOnProgressUpdateListener replaces this dialog updater.
		this.setOnProgressUpdateListener(new OnProgressUpdateListener()
		{

			public void onProgressUpdate(IExecutionProgress progress)
			{

				if (_dialog != null && _dialog.isShowing() && !TextUtils.isEmpty(_progressMsg) )
				{
					LogHelper.log(this, String.valueOf(progress.getPercentage()));
					// Argument 1 is the percentage and argument 2 is the message. With the default
					// pattern "Loading %1$.0f%%" and a percentage of 42.4, the dialog shows
					// "Loading 42%".
					_dialog.setMessage(String.format(_progressMsg, Float.valueOf(progress.getPercentage()), progress.getMessage()));
				}
			}
		});
	}

	@Inject
	public EasyAsyncTaskWithUI(IExceptionHandlerWithUI defaultExceptionHandlerWithUI)
	{
		this();
		// Injected handler; execute uses a default handler only when this is still null.
		_exceptionHandlerWithUI = defaultExceptionHandlerWithUI;
	}

	/**
	 * Gets a default exception handler that doesn't show dialogs but rethrows the exception.
	 * 
	 * @return
	 */
	protected IExceptionHandlerWithUI getDefaultExceptionHandler()
	{
		return new IExceptionHandlerWithUI()
		{

			public void handleException(Exception ex, IActivityResourceHost host, String errDefaultMsg, OnFinishListener onFinishListener)
			{
				if (ex != null)
				{
					throw new RuntimeException("Exception processing async task." + ex.toString(), ex);
				}
			}

		};
	}

	public IEasyAsyncTaskWithUI execute()
	{

		return execute(RUN_SERIALLY);
	}

	/**
	 * Run task as specified.
	 * 
	 * @param runOrder
	 *        : RUN_PARALLYLLY - run parallelly. Otherwise - run serially.
	 * @return current task
	 */
	private IEasyAsyncTaskWithUI execute(int runOrder)
	{
		if (_exceptionHandlerWithUI == null)
		{
			_exceptionHandlerWithUI = getDefaultExceptionHandler();
		}

		// The adapter reads _host and _errMsg only when an exception arrives, so their values at
		// failure time are used, not their values at execute.
		_task.setExceptionHandler(new IExceptionHandler()
		{

			public void handleException(Exception ex, OnFinishListener onFinishListener)
			{
				_exceptionHandlerWithUI.handleException(ex, _host, _errMsg, onFinishListener);

			}
		});

		// Built before the task starts so that onPreExecute can show it.
		buildProgressDialog();
		// The inner task checks the SDK level again; below 11 both paths run serially.
		if (runOrder == RUN_PARALLYLLY && Build.VERSION.SDK_INT >= 11)
		{
			_task.executeParallelly();
		}
		else
		{
			_task.execute();
		}
		return this;
	}

	public IEasyAsyncTaskWithUI executeParallelly()
	{
		return execute(RUN_PARALLYLLY);
	}

	public IEasyAsyncTaskWithUI setBackgroundRunnable(IBackgroundRunnable runner)
	{
		_task.setBackgroundRunnable(runner);
		return this;
	}

	public IEasyAsyncTaskWithUI setExceptionHandlerWithUI(IExceptionHandlerWithUI exceptionHandler)
	{

		_exceptionHandlerWithUI = exceptionHandler;

		return this;
	}

	public IEasyAsyncTaskWithUI setTimeout(int timeout)
	{
		_task.setTimeout(timeout);
		return this;
	}

	public IEasyAsyncTaskWithUI setHost(IActivityResourceHost host)
	{
		this._host = host;
		return this;
	}

	public IEasyAsyncTaskWithUI setWorkingMessage(String workingMsg)
	{
		return setWorkingMessage(workingMsg, null);
	}

	public IEasyAsyncTaskWithUI setWorkingMessage(String workingMsg, String progressMsg)
	{
		_workingMsg = workingMsg;
		_progressMsg = progressMsg;
		if (TextUtils.isEmpty(_progressMsg))
		{
			// With no progress pattern, the percentage is appended with no decimals and a literal
			// percent sign; for example, "Uploading" becomes "Uploading %1$.0f%%".
			_progressMsg = workingMsg + " %1$.0f%%";
		}

		return this;
	}

	private void buildProgressDialog()
	{
		// A dialog is used only when both a working message and a host are set; otherwise it is
		// cleared below, which also discards any dialog given through setProgressDialog.
		if ((_workingMsg != null) && _host != null)
		{
			// Reuses a dialog from setProgressDialog or from an earlier execute instead of
			// creating a new one.
			if(_dialog == null)
			{
				_dialog = DI.getInstance(IProgressDialogBuilder.class).init(_host.getActivity()).create();
			}
			
			_dialog.setMessage(_workingMsg);
			_dialog.setIndeterminate(true);
			// The back key cancels the dialog, but a touch outside it does not; cancelling the
			// dialog cancels the task through the listener below.
			_dialog.setCancelable(true);
			_dialog.setCanceledOnTouchOutside(false);
			_dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				public void onCancel(DialogInterface dialog)
				{
					EasyAsyncTaskWithUI.this.cancel();
				}
			});
			
			// Each execute registers another resource with the host; its destroy dismisses the
			// dialog if it is still showing.
			_host.addUIResource(new IUIResource()
			{
				public void stop()
				{

				}

				public void start()
				{

				}

				public void saveInstanceState(Bundle outState)
				{

				}

				public void resume()
				{

				}

				public void restoreInstanceState(Bundle savedInstanceState)
				{

				}

				public void pause()
				{

				}

				public void destroy()
				{
					if(_dialog != null && _dialog.isShowing())
					{
						LogHelper.log(EasyAsyncTaskWithUI.this, "Dismissing dialog automatically by life cycle handler.");
						_dialog.dismiss();
					}
				}

				public boolean needSaveInstanceState()
				{
					return false;
				}

				public void create(Bundle savedInstanceState)
				{

				}

				public void bind(IUIResourceHost host)
				{

				}
			});
		}
		else
		{
			_dialog = null;
		}
	}

	public IEasyAsyncTaskWithUI setProgressDialog(ProgressDialog dialog)
	{
		_dialog = dialog;
		return this;
	}

	public IEasyAsyncTaskWithUI setSuccessMessage(String msg)
	{
		this._successMsg = msg;
		return this;
	}

	public IEasyAsyncTaskWithUI setFailureMessage(String errMsg)
	{
		this._errMsg = errMsg;
		return this;
	}

	public void cancel()
	{
		_task.cancel();
	}

	public Exception getException()
	{

		return _task.getException();
	}

	public IEasyAsyncTaskWithUI setOnProgressUpdateListener(OnProgressUpdateListener progressUpdateListener)
	{
		_task.setOnProgressUpdateListener(progressUpdateListener);
		return this;
	}

	public IEasyAsyncTaskWithUI setOnFinishListener(OnFinishListener onFinishListener)
	{
		_task.setOnFinishListener(onFinishListener);
		return this;
	}

	public IEasyAsyncTaskWithUI setContext(final Context context)
	{
		
		// This host ignores added resources, so the dialog is not dismissed on destroy; a context
		// that is not an Activity makes getActivity return null.
		setHost(new IActivityResourceHost(){

			public Activity getActivity()
			{
				// The returned activity is what buildProgressDialog passes to the dialog builder's
				// init.
				return context instanceof Activity ? (Activity)context : null;
			}

			public void addUIResource(IUIResource resource)
			{
				//do nothing
			}
			
		});
		return this;
	}

}
