/*
 * Debugging variant of the host-based handler. For ordinary exceptions it shows the full stack
 * trace in a dialog. For aborted operations that carry both a message and a cause, it toasts the
 * message. Each path ends by reporting FINISH_STATE_FAIL.
 */
package com.baidu.android.collection_common.execute.exception;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;

public class DebugExceptionHandler extends DefaultExceptionHandlerWithUI {
	@Override
	protected void doExceptionHandling(Exception ex, IActivityResourceHost host, final OnFinishListener onFinish) {
		// The dialog builder is initialised against the host's activity, so the host must supply
		// one.
		IDialogBuilder builder = DI.getInstance(IDialogBuilder.class).init(host.getActivity());
		builder.setMessage(ExceptionHelper.getStackTraceString(ex));
		
		// Both buttons report failure; only this one also dismisses the dialog explicitly.
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish(onFinish);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish(onFinish);
			}
		});
		
		builder.create().show();
	}

	@Override
	protected void doOperationAbortedExceptionHandling(final IActivityResourceHost host, final OperationAbortedException ex, final OnFinishListener onFinish) {
		// A message with a cause is toasted and logged with its stack. A message alone is only
		// logged as text. With no message nothing is shown, but failure is still reported.
		if (ex.getMessage() != null) {
			if (ex.getCause() != null) {
				DI.getInstance(IToastBuilder.class).showToast(ex.getMessage(), Toast.LENGTH_SHORT);
				LogHelper.log(ex);
			}
			else {
				LogHelper.log(this, ex.getMessage());
			}
		}

		finish(onFinish);
	}

	private void finish(final OnFinishListener onFinish) {
		if (onFinish != null) {
			onFinish.onFinish(OnFinishListener.FINISH_STATE_FAIL);
		}
	}
}
