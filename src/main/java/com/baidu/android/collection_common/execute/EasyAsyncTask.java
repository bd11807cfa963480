/*
 * Runs one piece of work on an Android AsyncTask and reports how it ended. The IBackgroundRunnable
 * runs on the worker thread with an ExecutionControl, and the ICallbackRunnable it returns runs on
 * the UI thread; the run ends in a success, failure or cancel state passed to the
 * OnFinishListener, while exceptions go to the IExceptionHandler. Progress published through the
 * control is carried back to the UI thread, cancel signals both the control and the AsyncTask, and
 * an optional watchdog thread cancels the task once the timeout passes.
 */
package com.baidu.android.collection_common.execute;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.execute.control.ExecutionControl;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IExecutionProgress;
import com.baidu.android.collection_common.execute.exception.IExceptionHandler;
import com.baidu.android.collection_common.execute.exception.OperationAbortedException;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

import java.util.EventObject;
import java.util.concurrent.TimeoutException;

public class EasyAsyncTask implements IEasyAsyncTask {

    /**
     * Mode values for execute(int); only RUN_PARALLYLLY can select the thread pool executor.
     */
    private static int RUN_SERIALLY = 0;

    private static int RUN_PARALLYLLY = 1;

    private TaskWrapper _task = null;

    /**
     * Its source is handed to the ExecutionControl, so cancel reaches the background work through
     * this port.
     */
    protected IEventPort<EventObject> _onCancel = null;

    protected IExecutionControl _taskControl = null;

    /**
     * Default 2 * 60 * 1000 = 120000 ms, two minutes; zero or less starts no watchdog.
     */
    private int _timeout = 2 * 60 * 1000;

    private IBackgroundRunnable _runner;

    private OnFinishListener _onFinishListener;

    private OnProgressUpdateListener _onProgressUpdateListener = null;

    private IExceptionHandler _exceptionHandler;

    /**
     * Set on the worker thread when the runner throws, or on the UI thread by the watchdog; it
     * decides which branch onPostExecute and onCancelled take.
     */
    private Exception _ex;

    @Inject
    public EasyAsyncTask(IExceptionHandler exceptionHandler) {
        // Runs the no-arg constructor first so the cancel port, inner task and progress forwarding
        // exist before the handler is set.
        this();
        this._exceptionHandler = exceptionHandler;
    }

    public EasyAsyncTask() {
        this._onCancel = new EventPort<EventObject>();
        this._task = new TaskWrapper();
        this._taskControl = new ExecutionControl(this._onCancel.getEventSource());
        // Progress reported through the control may come from the worker thread; publishProgressEx
        // hands it to AsyncTask, which calls onProgressUpdate on the UI thread.
        this._taskControl.onProgressUpdate().addEventListener(
                new IEventListener<GenericEventObject<IExecutionProgress>>() {
                    @Override
                    public void processEvent(GenericEventObject<IExecutionProgress> e) {
                        _task.publishProgressEx(e.getItem());
                    }
                });
    }

    protected void onPreExecute() {
    }

    protected void onCancelled() {
        // A timeout is reported as itself and ends as a failure. Any other stored exception is
        // wrapped and reported, and then, like a plain cancel, is also reported as a user cancel
        // and ended with the cancel state.
        if (_ex != null) {
            if (_ex instanceof TimeoutException) {
                _exceptionHandler.handleException(_ex, null);
                finish(OnFinishListener.FINISH_STATE_FAIL);
                return;
            }

            _exceptionHandler.handleException(new OperationAbortedException(
                    "Operation cancelled but exception caught, please check the logic.", _ex),
                    null);
        }
        _exceptionHandler.handleException(new OperationAbortedException("Operation cancelled by user"), null);
        finish(OnFinishListener.FINISH_STATE_CANCEL);
    }

    protected OnFinishListener getOnFinishListener() {
        return _onFinishListener;
    }

    @Override
    public IEasyAsyncTask setOnFinishListener(OnFinishListener onFinishListener) {
        this._onFinishListener = onFinishListener;
        return this;
    }

    protected void onProgressUpdate(IExecutionProgress progress) {
        if (_onProgressUpdateListener != null) {
            _onProgressUpdateListener.onProgressUpdate(progress);
        }
    }

    protected ICallbackRunnable doInBackground() {
        // A task cancelled before it starts, or one with no runner, yields null without running
        // anything.
        if (_taskControl.isCancelled() || _runner == null)
            return null;
        try {
            return _runner.runOnBackgroundThread(_taskControl);
        } catch (Exception e) {
            this._ex = e;
        }
        return null;
    }

    protected void onPostExecute(ICallbackRunnable runnable) {
        // Order: cancel first, then a stored exception, then the callback. On the exception path
        // finish is not called here; the handler receives the finish listener instead.
        if (_task.isCancelled()) {
            onCancelled();
            return;
        }

        if (_ex != null) {
            _exceptionHandler.handleException(_ex, _onFinishListener);
            return;
        }

        // A runner that returns null counts as success with no UI step.
        if (runnable == null) {
            finish(OnFinishListener.FINISH_STATE_SUCCESS);
            return;
        }

        try {
            runnable.runOnUIThread();
            try {
                finish(OnFinishListener.FINISH_STATE_SUCCESS);
            } catch (Exception e) {
                LogHelper.log(e);
            }
        } catch (Exception e) {
            _exceptionHandler.handleException(e, _onFinishListener);
        }
    }

    /**
     * Used when execute finds no handler: it rethrows any exception wrapped in a RuntimeException
     * and ignores null.
     */
    protected IExceptionHandler getDefaultExceptionHandler() {
        return new IExceptionHandler() {
            @Override
            public void handleException(Exception e, OnFinishListener onFinishListener) {
                if (e != null)
                    throw new RuntimeException("Exception processing async task." + e.toString(), e);
            }
        };
    }

    private void finish(int status) {
        if (_onFinishListener != null)
            _onFinishListener.onFinish(status);
    }

    /**
     * Adapts AsyncTask's callbacks to the outer methods, calling super first in each.
     */
    private class TaskWrapper extends AsyncTask<Void, IExecutionProgress, ICallbackRunnable> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EasyAsyncTask.this.onPreExecute();
        }

        @Override
        protected ICallbackRunnable doInBackground(Void... params) {
            return EasyAsyncTask.this.doInBackground();
        }

        @Override
        protected void onPostExecute(ICallbackRunnable runner) {
            super.onPostExecute(runner);
            EasyAsyncTask.this.onPostExecute(runner);
        }

        @Override
        protected void onProgressUpdate(IExecutionProgress... values) {
            super.onProgressUpdate(values);
            // Only the first value is used; publishProgressEx always sends exactly one.
            if (values != null && values.length > 0)
                EasyAsyncTask.this.onProgressUpdate(values[0]);
        }

        /**
         * publishProgress is protected final in AsyncTask, so this method exposes it to the outer
         * class.
         */
        public void publishProgressEx(IExecutionProgress progress) {
            super.publishProgress(progress);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            EasyAsyncTask.this.onCancelled();
        }
    }

    @Override
    public IEasyAsyncTask execute() {
        return execute(RUN_SERIALLY);
    }

    @Override
    public IEasyAsyncTask executeParallelly() {
        return execute(RUN_PARALLYLLY);
    }

    @Override
    public Exception getException() {
        return _ex;
    }

    private IEasyAsyncTask execute(int parallel) {
        // Without a runner nothing starts and no listener is called.
        if (_runner == null)
            return this;
        // Resolved before starting because the cancel and failure paths call the handler without a
        // null check.
        if (_exceptionHandler == null)
            _exceptionHandler = getDefaultExceptionHandler();
        // A separate thread sleeps for the timeout; then, on the UI thread and only if the task has
        // not finished, a TimeoutException is stored and the task cancelled; onCancelled then
        // reports it with status 1.
        if (_timeout > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The thread sleeps the full timeout even if the task ends sooner; the
                        // FINISHED check below makes the late post do nothing.
                        Thread.sleep(_timeout);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (_task.getStatus() == AsyncTask.Status.FINISHED)
                                    return;
                                LogHelper.log(EasyAsyncTask.this, LogHelper.LogLevel.WARNING,
                                        "time out triggered, waiting operation to finish...");
                                // Stored before cancel so onCancelled sees the timeout instead of
                                // treating the stop as a user cancel.
                                _ex = new TimeoutException("Async operation timed out after " + _timeout + "ms");
                                cancel();
                            }
                        });
                    } catch (InterruptedException e) {
                    }
                }
            }).start();
        }
        // executeOnExecutor exists only from Honeycomb (API 11), so earlier devices fall back to
        // execute. An AsyncTask runs only once, so each instance executes a single time.
        if (parallel == RUN_PARALLYLLY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            _task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            _task.execute();
        return this;
    }

    @Override
    public IEasyAsyncTask setBackgroundRunnable(IBackgroundRunnable runner) {
        this._runner = runner;
        return this;
    }

    @Override
    public IEasyAsyncTask setExceptionHandler(IExceptionHandler exceptionHandler) {
        this._exceptionHandler = exceptionHandler;
        return this;
    }

    @Override
    public IEasyAsyncTask setTimeout(int milliseconds) {
        this._timeout = milliseconds;
        return this;
    }

    @Override
    public void cancel() {
        this._onCancel.fireEvent(new EventObject(this));
        this._task.cancel(true);
    }

    @Override
    public IEasyAsyncTask setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this._onProgressUpdateListener = listener;
        return this;
    }

}
