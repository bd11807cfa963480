/*
 * Replaces two UI hooks for debugging: a general exception opens a dialog holding its full stack
 * trace, and an aborted operation may toast and log its message. Both paths end with onFinish(1),
 * and aggregate exceptions keep the inherited behavior.
 */
package com.baidu.android.common.execute.exception;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.android.common.execute.OnFinishListener;
import com.baidu.android.common.inject.DI;
import com.baidu.android.common.ui.IActivityResourceHost;
import com.baidu.android.common.ui.IDialogBuilder;
import com.baidu.android.common.ui.IToastBuilder;
import com.baidu.android.common.util.ExceptionHelper;
import com.baidu.android.common.util.LogHelper;

/**
 * Default exception handler for use in debug mode
 */
public class DebugExceptionHandler extends DefaultExceptionHandlerWithUI {
	@Override
	protected void doExceptionHandling(Exception ex, IActivityResourceHost host, final OnFinishListener listener) {
		IDialogBuilder builder = DI.getInstance(IDialogBuilder.class).init(host.getActivity());
		builder.setMessage(ExceptionHelper.getStackTraceString(ex));
		// Both buttons report onFinish(1); only this one also dismisses the dialog explicitly.
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish(listener);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish(listener);
			}
		});

		builder.create().show();
	}

	@Override
	protected void doOperationAbortedExceptionHandling(IActivityResourceHost host, OperationAbortedException oaEx, final OnFinishListener listener) {
		if (oaEx.getMessage() != null) {
			// A message with a cause is toasted and logged with its stack; a bare message is only
			// logged; no message leaves nothing but the finish call.
			if (oaEx.getCause() != null) {
				DI.getInstance(IToastBuilder.class).showToast(oaEx.getMessage(), Toast.LENGTH_SHORT);
				LogHelper.log(oaEx);
			}
			else {
				LogHelper.log(this, oaEx.getMessage());
			}
		}

		finish(listener);
	}
	
	/**
	 * Code 1 marks the failure path, while Runner uses 0 for success.
	 */
	private void finish(final OnFinishListener listener) {
		if (listener != null) {
			listener.onFinish(1);
		}
	}
}
