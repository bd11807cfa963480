/*
 * Adapts DefaultExceptionHandler for activity hosts. Each call builds a throwaway
 * DefaultExceptionHandler on the host's activity and the given default message, and routes its
 * three hooks back to the host-taking hooks here, so subclasses override these instead. The
 * dispatch rules, toast and logging stay in DefaultExceptionHandler.
 */
package com.baidu.android.common.execute.exception;

import android.content.Context;

import com.baidu.android.common.execute.OnFinishListener;
import com.baidu.android.common.ui.IActivityResourceHost;
import com.baidu.android.common.util.LogHelper;

public class DefaultExceptionHandlerWithUI implements IExceptionHandlerWithUI {
	@Override
	public void handleException(Exception ex, final IActivityResourceHost host, String defaultMessage, final OnFinishListener listener) {
		// A non-null defaultMessage makes the inner handler toast it and finish, so none of these
		// hooks run for non-abort exceptions.
		IExceptionHandler handler = new DefaultExceptionHandler(host.getActivity(), defaultMessage) {
			@Override
			protected void doExceptionHandling(Exception ex, Context context, OnFinishListener listener) {
				// The inner context argument is dropped and the captured host is passed instead.
				DefaultExceptionHandlerWithUI.this.doExceptionHandling(ex, host, listener);
			}

			@Override
			protected void doAggregateExceptionHandling(AggregateException ex, Context context, OnFinishListener listener) {
				DefaultExceptionHandlerWithUI.this.doAggregateExceptionHandling(ex, host, listener);
			}

			@Override
			protected void doOperationAbortedExceptionHandling(Context context, OperationAbortedException oaEx,
					OnFinishListener listener) {
				DefaultExceptionHandlerWithUI.this.doOperationAbortedExceptionHandling(host, oaEx, listener);
			}
		};

		handler.handleException(ex, listener);
	}

	protected void doOperationAbortedExceptionHandling(IActivityResourceHost host, OperationAbortedException oaEx, OnFinishListener listener) {
		if (oaEx.getMessage() != null) {
			if (oaEx.getCause() != null) {
				LogHelper.log(oaEx);
			} else {
				LogHelper.log(this, oaEx.getMessage());
			}
		}

		// Each default hook ends with onFinish(1), matching the base handler.
		finish(listener);
	}

	protected void doExceptionHandling(Exception ex, IActivityResourceHost host, OnFinishListener listener) {
		finish(listener);
	}

	protected void doAggregateExceptionHandling(AggregateException ex, IActivityResourceHost host, OnFinishListener listener) {
		finish(listener);
	}

	private void finish(OnFinishListener listener) {
		if (listener != null) {
			listener.onFinish(1);
		}
	}
}
