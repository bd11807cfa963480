/*
 * Exception handler for callers with an activity host. Each call builds a DefaultExceptionHandler
 * for the host's activity and the given message, with every hook overridden to forward to the
 * matching host-based hook here, and then delegates to it. Routing and the message toast therefore
 * follow DefaultExceptionHandler. Subclasses such as DebugExceptionHandler change behaviour by
 * overriding these host-based hooks.
 */
package com.baidu.android.collection_common.execute.exception;

import android.content.Context;

import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.util.LogHelper;

@SuppressWarnings("UnusedDeclaration")
public class DefaultExceptionHandlerWithUI implements IExceptionHandlerWithUI {
	@Override
	public void handleException(final Exception ex, final IActivityResourceHost host, final String message, final OnFinishListener onFinish) {
		// A new handler is built on each call because its overrides capture this call's host. A
		// null message leaves routing to exception type.
		DefaultExceptionHandler handler = new DefaultExceptionHandler(host.getActivity(), message) {
			@Override
			protected void doExceptionHandling(final Exception ex, Context context, final OnFinishListener onFinish) {
				DefaultExceptionHandlerWithUI.this.doExceptionHandling(ex, host, onFinish);
			}

			@Override
			protected void doAggregateExceptionHandling(final AggregateException ex, final Context context, final OnFinishListener onFinish) {
				DefaultExceptionHandlerWithUI.this.doAggregateExceptionHandling(ex, host, onFinish);
			}

			@Override
			protected void doOperationAbortedExceptionHandling(final Context context, final OperationAbortedException ex, final OnFinishListener onFinish) {
				DefaultExceptionHandlerWithUI.this.doOperationAbortedExceptionHandling(host, ex, onFinish);
			}
		};

		handler.handleException(ex, onFinish);
	}

	/**
	 * Default for aborted operations: logs with the stack when there is a cause, logs the text
	 * alone otherwise, then reports failure.
	 */
	protected void doOperationAbortedExceptionHandling(final IActivityResourceHost host, final OperationAbortedException ex, final OnFinishListener onFinish) {
		if (ex.getMessage() != null) {
			if (ex.getCause() != null) {
				LogHelper.log(ex);
			}
			else {
				LogHelper.log(this, ex.getMessage());
			}
		}

		finish(onFinish);
	}

	protected void doExceptionHandling(Exception ex, final IActivityResourceHost host, final OnFinishListener onFinish) {
		this.finish(onFinish);
	}

	protected void doAggregateExceptionHandling(final AggregateException ex, final IActivityResourceHost host, final OnFinishListener onFinish) {
		this.finish(onFinish);
	}

	private void finish(final OnFinishListener onFinish) {
		if (onFinish != null) {
			onFinish.onFinish(OnFinishListener.FINISH_STATE_FAIL);
		}
	}
}
