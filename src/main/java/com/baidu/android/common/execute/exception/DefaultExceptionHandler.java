/*
 * Exception handler that needs only a context and sorts each exception into one of three protected
 * hooks, each of which here just calls onFinish(1). An OperationAbortedException found by
 * ExceptionHelper.getCauseInType takes priority. Otherwise a fixed error message, when set, is
 * toasted instead of running the hooks. Subclasses replace the hooks to add behavior.
 */
package com.baidu.android.common.execute.exception;

import android.content.Context;
import android.widget.Toast;

import com.baidu.android.common.execute.OnFinishListener;
import com.baidu.android.common.inject.DI;
import com.baidu.android.common.ui.IToastBuilder;
import com.baidu.android.common.util.ExceptionHelper;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.Inject;

import java.util.Map;

public class DefaultExceptionHandler implements IExceptionHandler {
	private String _errMessage;
	private Context _context;

	public DefaultExceptionHandler(Context context, String errMessage) {
		this._errMessage = errMessage;
		this._context = context;
	}

	@Inject
	public DefaultExceptionHandler(Context context) {
		// With no message set, non-abort exceptions reach the type-specific hooks.
		this._errMessage = null;
		this._context = context;
	}

	@Override
	public void handleException(Exception ex, OnFinishListener listener) {
		OperationAbortedException oaEx = ExceptionHelper.getCauseInType(ex, OperationAbortedException.class);
		// The abort path skips the final LogHelper.log call.
		if (oaEx != null) {
			doOperationAbortedExceptionHandling(_context, oaEx, listener);
		} else {
			if (_errMessage != null) {
				DI.getInstance(IToastBuilder.class).showToast(_errMessage, Toast.LENGTH_SHORT);
				finish(listener);
			} else {
				if (ex instanceof AggregateException) {
					Map<Object, Exception> map = ((AggregateException) ex).getInnerExceptionMap();
					// An empty inner map runs no hook and never calls the listener. A single entry
					// is unwrapped and handled recursively, which logs the inner exception rather
					// than the aggregate.
					if (map.size() > 0) {
						if (map.size() == 1) {
							Object key = map.keySet().toArray()[0];
							handleException(map.get(key), listener);
							return;
						}

						doAggregateExceptionHandling((AggregateException) ex, _context, listener);
					}
				} else {
					doExceptionHandling(ex, _context, listener);
				}
			}

			LogHelper.log(ex);
		}
	}

	protected void doOperationAbortedExceptionHandling(Context context, OperationAbortedException oaEx, OnFinishListener listener) {
		if (oaEx.getMessage() != null) {
			if (oaEx.getCause() != null) {
				LogHelper.log(oaEx);
			} else {
				LogHelper.log(this, oaEx.getMessage());
			}
		}

		finish(listener);
	}

	protected void doExceptionHandling(Exception ex, Context context, OnFinishListener listener) {
		finish(listener);
	}

	protected void doAggregateExceptionHandling(AggregateException ex, Context context, OnFinishListener listener) {
		finish(listener);
	}

	private void finish(OnFinishListener listener) {
		if (listener != null) {
			listener.onFinish(1);
		}
	}
}
