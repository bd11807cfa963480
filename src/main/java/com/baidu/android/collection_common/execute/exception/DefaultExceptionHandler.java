/*
 * Base exception handler that routes an exception to a protected hook by its kind, then reports
 * FINISH_STATE_FAIL. It first asks ExceptionHelper.getCauseInType for an
 * OperationAbortedException. Next, a preset error message takes precedence and is toasted. After
 * that, a single-entry AggregateException is unwrapped recursively and a larger one goes to the
 * aggregate hook. Everything else goes to doExceptionHandling. Subclasses override the hooks,
 * whose defaults only report failure.
 */
package com.baidu.android.collection_common.execute.exception;

import android.content.Context;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

import java.util.Map;

/**
 * The default exception handler
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class DefaultExceptionHandler implements IExceptionHandler {
    /**
     * When non-null, this message wins over every branch except an aborted operation. It is
     * toasted and the exception's type is ignored.
     */
    private String _errMessage = null;
    private Context _context = null;

    /**
     * Basic constructor
     *
     * @param context    The context
     * @param errMessage The error message
     */
    public DefaultExceptionHandler(final Context context, final String errMessage) {
        _errMessage = errMessage;
        _context = context;
    }

    /**
     * Constructor marked for Guice injection. It leaves the message null, so exceptions are routed
     * by type.
     */
    @Inject
    public DefaultExceptionHandler(final Context context) {
        _errMessage = null;
        _context = context;
    }

    @Override
    public void handleException(final Exception ex, final OnFinishListener onFinish) {
        OperationAbortedException operationAbortedEx = ExceptionHelper.getCauseInType(ex, OperationAbortedException.class);
        if (operationAbortedEx != null) {
            doOperationAbortedExceptionHandling(_context, operationAbortedEx, onFinish);
        } else {
            if (_errMessage != null) {
                DI.getInstance(IToastBuilder.class).showToast(_errMessage, Toast.LENGTH_SHORT);
                this.finish(onFinish);
            } else if (ex instanceof AggregateException) {
                AggregateException ae = (AggregateException) ex;
                Map<Object, Exception> map = ae.getInnerExceptionMap();
                // An empty map calls no hook, so onFinish is not called, though the aggregate is
                // still logged below.
                if (map.size() > 0) {
                    if (map.size() == 1) {
                        // With a single entry, the code recurses on the sole inner exception:
                        // {key: IOException} is handled exactly as that IOException. It returns
                        // early so the aggregate itself is not logged as well.
                        handleException(map.get(map.keySet().toArray()[0]), onFinish);
                        return;
                    } else {
                        doAggregateExceptionHandling(ae, _context, onFinish);
                    }
                }
            } else {
                doExceptionHandling(ex, _context, onFinish);
            }
            // Reached by every non-aborted branch except the single-entry recursion, which logs
            // the inner exception instead.
            LogHelper.log(ex);
        }
    }

    /**
     * A message with a cause is logged with its stack, and a bare message is logged as text. With
     * no message nothing is logged. Failure is reported in all three cases.
     */
    protected void doOperationAbortedExceptionHandling(final Context context, final OperationAbortedException ex, final OnFinishListener onFinish) {
        if (ex.getMessage() != null) {
            if (ex.getCause() != null) {
                LogHelper.log(ex);
            } else {
                LogHelper.log(this, ex.getMessage());
            }
        }

        finish(onFinish);
    }

    protected void doExceptionHandling(Exception ex, Context context, OnFinishListener onFinish) {
        this.finish(onFinish);
    }

    protected void doAggregateExceptionHandling(final AggregateException ex, final Context context, final OnFinishListener onFinish) {
        this.finish(onFinish);
    }

    private void finish(final OnFinishListener onFinish) {
        if (onFinish != null) {
            onFinish.onFinish(OnFinishListener.FINISH_STATE_FAIL);
        }
    }
}
