/*
 * Runs an in-app update in two background tasks that share state. triggerVersionCheck stores the
 * host and checks the network, then performVersionCheck fetches version info off the UI thread.
 * Back on the UI thread it either reports that the app is current or shows a new-version dialog.
 * Confirming the dialog goes through preUpdate to a second task, which downloads the package and
 * switches the app to it. _host and _newVersionInfo are written by the first steps and read by the
 * later ones, so triggerVersionCheck must come first. The completion listener gets true only after
 * switchApp returns; every other ending reports false.
 */
package com.baidu.android.collection_common.system.version;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.EasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.exception.DefaultExceptionHandlerWithUI;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.ISystemServiceManager;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

import java.io.File;

public class UpdateController implements IUpdateController {
	/**
	 * Optional; every place that reports completion checks it for null first.
	 */
	private OnUpdateCompleteListener _onCompleteListener;
	/**
	 * Replaced on each triggerVersionCheck and read by both tasks and the dialog builder; it is
	 * null until that first call.
	 */
	private IActivityResourceHost _host;
	private IUpdateManager _manager;
	private ISystemServiceManager _srvManager;

	@Override
	public void setOnUpdateCompleteListener(
			OnUpdateCompleteListener onCompleteListener) {
		_onCompleteListener = onCompleteListener;
	}

	protected String getNewVersionFoundDialogTitle(IVersionInfo newVersionInfo) {
		return "检测到新版本 " + newVersionInfo.getVersionName();
	}

	protected String getNewVersionFoundDialogMessage(
			IVersionInfo newVersionInfo) {
		return newVersionInfo.getVersionDesc();
	}

	/**
	 * Guice constructor injection; the host is not injected and comes later through
	 * triggerVersionCheck.
	 */
	@Inject
	public UpdateController(IUpdateManager manager,
			ISystemServiceManager serviceManager) {
		_manager = manager;
		_srvManager = serviceManager;
	}

	/**
	 * Overridable step between confirming the dialog and downloading; the default downloads at
	 * once.
	 */
	protected void preUpdate() {
		downloadNewVersionWithUI();
	}

	/**
	 * Written on the background thread of the check task and read by its UI callback, the dialog
	 * and the download task; null means no newer version was found.
	 */
	private IVersionInfo _newVersionInfo;

	protected boolean checkDownloadCondition() {
		return _srvManager.isWifiAvailable();
	}

	/**
	 * Each call builds a new task, so every check or download runs on its own instance; subclasses
	 * may return another implementation.
	 */
	protected IEasyAsyncTaskWithUI buildEasyAsyncTaskWithUI() {
		return new EasyAsyncTaskWithUI();
	}

	/**
	 * Shared by the forced and the optional dialog, so confirming always leads to preUpdate.
	 */
	private DialogInterface.OnClickListener _btnOKOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			preUpdate();
		}
	};

	/**
	 * Attached only to the optional dialog; declining ends the flow with false.
	 */
	private DialogInterface.OnClickListener _btnCancelOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (_onCompleteListener != null)
				_onCompleteListener.onComplete(false);
		}
	};

	/**
	 * Downloads the package for _newVersionInfo and hands the task's control object to the
	 * manager, then switches the app on the UI thread.
	 */
	private void downloadNewVersionWithUI() {

		buildEasyAsyncTaskWithUI()
				.setHost(_host)
				.setBackgroundRunnable(
						new IBackgroundRunnable() {

							@Override
							public ICallbackRunnable runOnBackgroundThread(
									IExecutionControl control) throws Exception {
								final File appFile = _manager
										.downloadNewVersion(_newVersionInfo,
												control);
								return new ICallbackRunnable() {

									@Override
									public void runOnUIThread() throws Exception {
										// The listener is called after switchApp, so true is
										// reported only if the switch returned without throwing.
										_manager.switchApp(appFile,
												_host.getActivity());
										if (_onCompleteListener != null)
											_onCompleteListener.onComplete(true);
									}

								};
							}

						}).setWorkingMessage(getDownloadingMessage())
				.setFailureMessage(getDownloadFailedMessage())
				.setExceptionHandlerWithUI(new DefaultExceptionHandlerWithUI() {

					@Override
					protected void doExceptionHandling(Exception ex,
							IActivityResourceHost host,
							OnFinishListener finishListener) {
						// Runs the default handling before reporting false, so the listener hears
						// of the failure after the base handler has run.
						super.doExceptionHandling(ex, host, finishListener);

						if (_onCompleteListener != null)
							_onCompleteListener.onComplete(false);
					}
				}).execute();

	}

	@Override
	public void triggerVersionCheck(final IActivityResourceHost localHost,
			final boolean silentMode) {
		_host = localHost;
		// Read once and used for both the toast and the early return.
		boolean isAvailable = _srvManager.isNetworkAvailable();

		// error message may get supressed when invoked in a silent mode
		if (!silentMode && !isAvailable) {
			DI.getInstance(IToastBuilder.class).showToast(
					getNetworkUnavailableMessage(),
					Toast.LENGTH_SHORT);
		}

		// With no network the flow stops here and reports false whether or not silentMode is set;
		// in silent mode the listener is then the only signal.
		if (!isAvailable) {
			if (_onCompleteListener != null)
				_onCompleteListener.onComplete(false);
			return;
		}

		LogHelper.log(this, "perform version check");
		this.performVersionCheck(silentMode);

	}

	/**
	 * getForceUpdate() of 1 gives a dialog with only the confirm button, and 0 or less adds the
	 * decline button. Both variants use the same title, message and confirm listener.
	 */
	private Dialog buildNewVersionFoundDialog() {
		// 如果forceUpdate大于0代表需要强制更新，弹出强制更新提示框。

		if (_newVersionInfo.getForceUpdate() > 0) {
			final Dialog dialog = DI
					.getInstance(IDialogBuilder.class)
					.init(_host.getActivity())
					.setTitle(getNewVersionFoundDialogTitle(_newVersionInfo))
					.setMessage(getNewVersionFoundDialogMessage(_newVersionInfo))
					.setPositiveButton(getNewVersionFoundPositiveButtonLabel(),
							_btnOKOnClickListener)
					.create();
			// Blocks the back key and outside taps, so confirming is the only way to close the
			// forced dialog.
			dialog.setCancelable(false);
			return dialog;
		} else {
			return DI
					.getInstance(IDialogBuilder.class)
					.init(_host.getActivity())
					.setTitle(getNewVersionFoundDialogTitle(_newVersionInfo))
					.setMessage(getNewVersionFoundDialogMessage(_newVersionInfo))
					.setPositiveButton(getNewVersionFoundPositiveButtonLabel(),
							_btnOKOnClickListener)
					.setNegativeButton(getNewVersionFoundNegaiveButtonLabel(),
							_btnCancelOnClickListener).create();
		}

	}

	/**
	 * silentMode hides the up-to-date toast and the progress message only; the failure message is
	 * set in both modes.
	 */
	private void performVersionCheck(final boolean silentMode) {
		LogHelper.log(this, "Check new version...");
		IEasyAsyncTaskWithUI asyncTask = buildEasyAsyncTaskWithUI()
				.setHost(_host)
				.setBackgroundRunnable(
						new IBackgroundRunnable() {
							
							@Override
							public ICallbackRunnable runOnBackgroundThread(
									IExecutionControl control) throws Exception {
								// Stored in the field rather than a local so that the dialog and
								// the later download use the same info.
								_newVersionInfo = _manager.checkNewVersionInfo();
								return new ICallbackRunnable() {
									
									@Override
									public void runOnUIThread() throws Exception {
										// Null from checkNewVersionInfo means no update, and the
										// listener is told false.
										if (_newVersionInfo == null) {
											LogHelper.log(this, "Already up-to-date");
											if(!silentMode){
												DI.getInstance(IToastBuilder.class)
												.showToast(getAlreadyUptoDateMessage(),
														Toast.LENGTH_SHORT);
											}
											if (_onCompleteListener != null)
												_onCompleteListener.onComplete(false);
										} else {
											// The listener is not called here; one of the dialog
											// buttons or the download reports completion later.
											buildNewVersionFoundDialog().show();
										}
									}
								};
							}
						}).setFailureMessage(getVersionCheckFailedMessage())
				.setExceptionHandlerWithUI(new DefaultExceptionHandlerWithUI() {

					@Override
					protected void doExceptionHandling(Exception ex,
							IActivityResourceHost host,
							OnFinishListener finishListener) {
						super.doExceptionHandling(ex, host, finishListener);

						if (_onCompleteListener != null)
							_onCompleteListener.onComplete(false);
					}
				});

		// In silent mode no working message is set, so the check runs without progress text.
		if (!silentMode)
			asyncTask.setWorkingMessage(getVersionCheckingMessage());

		asyncTask.execute();

	}

	protected String getAlreadyUptoDateMessage() {
		return "当前已是最新版本";
	}

	protected String getDownloadFailedMessage() {
		return "下载失败，请稍后重试";
	}

	protected String getDownloadingMessage() {
		return "正在下载...";
	}

	protected String getForceUpdateDialogNegativeButtonLabel() {
		return "取消";
	}

	protected String getForceUpdateDialogPositiveButtonLabel() {
		return "确定";
	}

	protected String getForceUpdateDialogTitle() {
		return "检测到Wifi未开启，是否继续？";
	}

	protected String getNetworkUnavailableMessage() {
		return "网络不可用，请稍后重试";
	}

	protected String getNewVersionFoundNegaiveButtonLabel() {
		return "以后再说";
	}

	protected String getNewVersionFoundPositiveButtonLabel() {
		return "立即更新";
	}

	protected String getVersionCheckFailedMessage() {
		return "无法检查版本更新";
	}

	protected String getVersionCheckingMessage() {
		return "检查更新中...";
	}
}
