/*
 * Adds UI feedback to an EasyAsyncTask it owns: a progress dialog shown before the work and
 * dismissed after it or on cancel, an optional success toast, progress text written into the
 * dialog, and failures passed to an IExceptionHandlerWithUI along with the host and failure
 * message. Setters only store values; execute turns them into a dialog and an exception handler
 * just before starting, so they must be set first. Cancelling the dialog cancels the task.
 */
package com.baidu.android.collection_common.execute;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.control.IExecutionProgress;
import com.baidu.android.collection_common.execute.exception.IExceptionHandler;
import com.baidu.android.collection_common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

public class EasyAsyncTaskWithUI implements IEasyAsyncTaskWithUI {

    /**
     * Mode values for execute(int); only RUN_PARALLYLLY can pick executeParallelly.
     */
    private static int RUN_SERIALLY = 0;

    private static int RUN_PARALLYLLY = 1;

    /**
     * Toasted after the work unless an exception was stored.
     */
    private String _successMsg = null;

    private String _workingMsg = null;

    /**
     * Format string with the percentage as argument 1 and the progress message as argument 2. From
     * setWorkingMessage("Loading") it becomes "Loading %1$.0f%%", so a percentage of 42.6 shows as
     * "Loading 43%".
     */
    private String _progressMsg = null;

    /**
     * Passed unchanged to the UI exception handler.
     */
    private String _errMsg = null;

    private IExceptionHandlerWithUI _exceptionHandlerWithUI = null;

    private IActivityResourceHost _host;

    /**
     * A dialog given through setProgressDialog survives execute only when both a working message
     * and a host are set; otherwise execute clears it.
     */
    private ProgressDialog _dialog = null;

    /**
     * Subclass that wraps the base callbacks with dialog and toast steps on the UI thread.
     */
    private EasyAsyncTask _task = new EasyAsyncTask() {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (_dialog != null)
                _dialog.show();
        }

        @Override
        protected void onPostExecute(ICallbackRunnable runnable) {
            // Dismissed before the toast and before the base method runs, so the finish listener
            // and exception handler see no open dialog.
            if (_dialog != null)
                _dialog.dismiss();
            // Checked before the base method runs the UI callback, so only an exception stored by
            // the background run or the timeout suppresses the toast.
            if (_successMsg != null && getException() == null)
                DI.getInstance(IToastBuilder.class).showToast(_successMsg, Toast.LENGTH_SHORT);
            super.onPostExecute(runnable);
        }

        // Overridden only to make it public; it delegates unchanged.
        @Override
        public void onProgressUpdate(IExecutionProgress progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // isShowing guards against a dialog already dismissed or never shown.
            if (_dialog != null && _dialog.isShowing())
                _dialog.dismiss();
        }
    };

    private IEasyAsyncTaskWithUI execute(int parallel) {
        if (_exceptionHandlerWithUI == null)
            _exceptionHandlerWithUI = getDefaultExceptionHandler();
        // Adapts the UI handler to the base interface, reading the host and failure message when
        // an exception occurs rather than now; since it is non-null, EasyAsyncTask installs no
        // default of its own.
        _task.setExceptionHandler(new IExceptionHandler() {
            @Override
            public void handleException(Exception e, OnFinishListener onFinishListener) {
                _exceptionHandlerWithUI.handleException(e, _host, _errMsg, onFinishListener);
            }
        });
        // Built before starting so onPreExecute finds the dialog.
        buildProgressDialog();
        if (parallel == RUN_PARALLYLLY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            _task.executeParallelly();
        else
            _task.execute();
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI execute() {
        return execute(RUN_SERIALLY);
    }

    @Override
    public IEasyAsyncTaskWithUI executeParallelly() {
        return execute(RUN_PARALLYLLY);
    }

    @Override
    public IEasyAsyncTaskWithUI setBackgroundRunnable(IBackgroundRunnable runner) {
        _task.setBackgroundRunnable(runner);
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI setExceptionHandlerWithUI(IExceptionHandlerWithUI exceptionHandler) {
        this._exceptionHandlerWithUI = exceptionHandler;
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI setTimeout(int milliSeconds) {
        _task.setTimeout(milliSeconds);
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI setHost(IActivityResourceHost host) {
        this._host = host;
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI setWorkingMessage(String workingMsg) {
        return setWorkingMessage(workingMsg, null);
    }

    @Override
    public IEasyAsyncTaskWithUI setWorkingMessage(String workingMsg, String progressMsg) {
        this._workingMsg = workingMsg;
        this._progressMsg = progressMsg;
        // An empty or null progress format falls back to the working message followed by the
        // rounded percentage.
        if (TextUtils.isEmpty(this._progressMsg))
            _progressMsg = workingMsg + " %1$.0f%%";
        return this;
    }

    /**
     * Default when none was injected or set: rethrows any exception wrapped in a RuntimeException
     * and ignores null.
     */
    protected IExceptionHandlerWithUI getDefaultExceptionHandler() {
        return new IExceptionHandlerWithUI() {
            @Override
            public void handleException(Exception e, IActivityResourceHost hostActivity,
                    String errorMsg, OnFinishListener onFinishListener) {
                if (e != null)
                    throw new RuntimeException("Exception processing async task." + e.toString(), e);
            }

        };
    }

    private void buildProgressDialog() {
        // Without a working message or a host no dialog is used.
        if (_workingMsg == null || _host == null) {
            this._dialog = null;
            return;
        }
        // Created once through the DI builder and reused by later executions; its settings are
        // reapplied each time.
        if (_dialog == null) {
            _dialog = DI.getInstance(IProgressDialogBuilder.class).init(_host.getActivity()).create();
        }
        _dialog.setMessage(_workingMsg);
        // Indeterminate, closable with back but not by touching outside; closing it cancels the
        // task.
        _dialog.setIndeterminate(true);
        _dialog.setCancelable(true);
        _dialog.setCanceledOnTouchOutside(false);
        _dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EasyAsyncTaskWithUI.this.cancel();
            }
        });

        // Registers a resource whose destroy callback dismisses a still-showing dialog; each
        // execute adds one more to the host.
        _host.addUIResource(new IUIResource() {

            @Override
            public void pause() {
            }

            @Override
            public void destroy() {
                if (_dialog != null && _dialog.isShowing()) {
                    LogHelper.log(EasyAsyncTaskWithUI.this, "Dismissing dialog automatically by life cycle handler.");
                    _dialog.dismiss();
                }
            }

            @Override
            public void bind(IUIResourceHost host) {
            }

            @Override
            public void create(Bundle saved) {
            }

            @Override
            public void start() {
            }

            @Override
            public void saveInstanceState(Bundle dest) {
            }

            @Override
            public void resume() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void restoreInstanceState(Bundle saved) {
            }

            @Override
            public boolean needSaveInstanceState() {
                return false;
            }
        });
    }

    @Override
    public IEasyAsyncTaskWithUI setProgressDialog(ProgressDialog dialog) {
        this._dialog = dialog;
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI setSuccessMessage(String successMsg) {
        this._successMsg = successMsg;
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI setFailureMessage(String failureMsg) {
        this._errMsg = failureMsg;
        return this;
    }

    public EasyAsyncTaskWithUI() {
        // Default progress listener: rewrites the dialog text only while it shows and a format
        // exists. A later setOnProgressUpdateListener replaces it, since the inner task holds a
        // single listener.
        setOnProgressUpdateListener(new OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(IExecutionProgress progress) {
                if (_dialog != null && _dialog.isShowing() && !TextUtils.isEmpty(_progressMsg)) {
                    LogHelper.log(this, String.valueOf(progress.getPercentage()));
                    _dialog.setMessage(String.format(_progressMsg, progress.getPercentage(), progress.getMessage()));
                }
            }
        });
    }

    @Inject
    public EasyAsyncTaskWithUI(IExceptionHandlerWithUI handler) {
        // Runs the default constructor first so the progress listener is installed.
        this();
        this._exceptionHandlerWithUI = handler;
    }

    @Override
    public void cancel() {
        // Delegates; dismissal happens in the inner onCancelled.
        this._task.cancel();
    }

    @Override
    public Exception getException() {
        return this._task.getException();
    }

    @Override
    public IEasyAsyncTaskWithUI setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this._task.setOnProgressUpdateListener(listener);
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI setOnFinishListener(OnFinishListener listener) {
        this._task.setOnFinishListener(listener);
        return this;
    }

    @Override
    public IEasyAsyncTaskWithUI setContext(final Context context) {
        // Wraps a Context as a host that discards UI resources, so no destroy-time dismissal is
        // registered; getActivity returns null unless the context is an Activity.
        setHost(new IActivityResourceHost() {
            @Override
            public void addUIResource(IUIResource resource) {
            }

            @Override
            public Activity getActivity() {
                if (context instanceof Activity)
                    return ((Activity) context);
                return null;
            }
        });
        return this;
    }

}
