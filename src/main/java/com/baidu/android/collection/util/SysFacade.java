/*
 * Extends the shared facade with a GPS check that prompts the user, lookups of the push manager
 * and the "CrowdTest" statistics manager, and event logging. logEvent reports to the regular
 * statistics manager on the calling thread. logCTEvent reports to the CrowdTest manager in a
 * background task and, when the result carries an immediate score above zero, shows a toast on the
 * UI thread.
 */
package com.baidu.android.collection.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.collection.R;
import com.baidu.android.collection.ui.IUIResourceCallback;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.pushnotification.IPushManager;
import com.baidu.android.collection_common.statistics.IActionLogResult;
import com.baidu.android.collection_common.statistics.IStatisticsManager;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.crowdtestapi.model.ActionLogResult;

public class SysFacade extends com.baidu.android.collection_common.SysFacade {
	/**
	 * Returns true only when GPS is on; otherwise it shows a toast and a dialog and returns false
	 * at once, without waiting for the user's choice.
	 */
	public static boolean checkGPS(final Context context, String alertMessage,
			final IUIResourceCallback cancelCallback) {
		if (getSystemServiceManager().isGPSEnabled()) {
			return true;
		} else {
			showToast(getResourceManager().getString(R.string.gps_disabled));
			final IDialogBuilder dialogBuilder = DI
					.getInstance(IDialogBuilder.class);
			dialogBuilder.init(context);
			dialogBuilder.setMessage(alertMessage);
			dialogBuilder.setTitle("提示");
			dialogBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// Opens the system location settings screen by its action string.
							context.startActivity(new Intent(
									"android.settings.LOCATION_SOURCE_SETTINGS"));
							dialog.dismiss();
						}
					});
			dialogBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (cancelCallback != null) {
								cancelCallback.execute();
							}
						}
					});
			Dialog dialog = dialogBuilder.create();
			// Back or an outside touch cancels the dialog without a button press. Dismiss from the
			// negative button does not fire this listener, so the callback runs once on either
			// path.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					if (cancelCallback != null) {
						cancelCallback.execute();
					}
				}
			});
			dialog.show();
		}
		return false;
	}

	/**
	 * Fetched from DI on each call rather than held here.
	 */
	public static IPushManager getPushManager() {
		return DI.getInstance(IPushManager.class);
	}

	/**
	 * With appending, the label becomes "label|userName|date", with "未登录" as the user when not
	 * logged in.
	 */
	public static void logEvent(final Context context, final String eventName,
			final String label, final boolean appendUserNameAndDate) {
		// Without appending, the label is sent unchanged.
		if (!appendUserNameAndDate) {
			getStatisticsManager().logEvent(context, eventName, label);
		} else {
			getStatisticsManager().logEvent(
					context,
					eventName,
					label
							+ "|"
							+ (SysFacade.getAuthManager().isLogin() ? SysFacade
									.getAuthManager().getCurrentUser()
									.getUserName() : "未登录") + "|"
							+ DataHelper.formatToday());
		}
	}

	public static void logCTEvent(final Context context,
			final String eventName, final String label,
			final boolean appendUserNameAndDate) {
		// The statistics call runs on the task's background thread, and the returned
		// ICallbackRunnable's runOnUIThread shows any toast; the two branches differ only in the
		// label they send.
		IEasyAsyncTask easyAsyncTask = DI.getInstance(IEasyAsyncTask.class);
		easyAsyncTask.setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(
					IExecutionControl executionControl) throws Exception {
				final IStatisticsManager statisticsManager = getCTStatisticsManager();
				if (!appendUserNameAndDate) {
					final IActionLogResult result = statisticsManager
							.logEventForResult(context, eventName, label);
					return new ICallbackRunnable() {
						@Override
						public void runOnUIThread() throws Exception {
							if (result != null
									&& result instanceof ActionLogResult
									&& ((ActionLogResult) result)
											.getImmediateScore() > 0) {
								// Shows the result's message when there is one, otherwise
								// "您获得了N礼券" with N the immediate score, so a score of 5 gives
								// "您获得了5礼券".
								showToast(TextUtils
										.isEmpty(((ActionLogResult) result)
												.getMessage()) ? "您获得了"
										+ ((ActionLogResult) result)
												.getImmediateScore() + "礼券"
										: ((ActionLogResult) result)
												.getMessage());
							}
						}
					};
				} else {
					final IActionLogResult result = statisticsManager
							.logEventForResult(
									context,
									eventName,
									label
											+ "|"
											+ (getAuthManager().isLogin() ? getAuthManager()
													.getCurrentUser()
													.getUserName() : "未登录")
											+ "|" + DataHelper.formatToday());
					return new ICallbackRunnable() {
						@Override
						public void runOnUIThread() throws Exception {
							if (result != null
									&& result instanceof ActionLogResult
									&& ((ActionLogResult) result)
											.getImmediateScore() > 0) {
								showToast(TextUtils
										.isEmpty(((ActionLogResult) result)
												.getMessage()) ? "您获得了"
										+ ((ActionLogResult) result)
												.getImmediateScore() + "礼券"
										: ((ActionLogResult) result)
												.getMessage());
							}
						}
					};
				}
			}
		}).executeParallelly();
	}

	public static IStatisticsManager getCTStatisticsManager() {
		// Looks up the IStatisticsManager bound under the name "CrowdTest"; logCTEvent reports
		// through it.
		return DI.getInstance(IStatisticsManager.class, "CrowdTest");
	}
}
