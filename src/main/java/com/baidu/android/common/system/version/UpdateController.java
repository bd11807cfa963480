/*
 * Runs an app version check and upgrade against an activity host. triggerVersionCheck stores the
 * host and gates on the network, and in silent mode also on Wi-Fi; performVersionCheck then asks
 * the manager for newer version info as an async task. If a version is found, a dialog offers the
 * update. Accepting goes through preUpdate, which asks for confirmation when Wi-Fi is off, and
 * then downloadNewVersionWithUI downloads the file and hands it to the manager's switchApp. The
 * host and the found version are fields shared by these steps, so triggerVersionCheck must run
 * first. The optional completion listener gets true only after switchApp runs, and false on
 * cancel, no network, no newer version or a failed task.
 */
package com.baidu.android.common.system.version;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.android.common.execute.EasyAsyncTaskWithUI;
import com.baidu.android.common.execute.IBackgroundRunnable;
import com.baidu.android.common.execute.ICallbackRunnable;
import com.baidu.android.common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.common.execute.OnFinishListener;
import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.execute.exception.DefaultExceptionHandlerWithUI;
import com.baidu.android.common.inject.DI;
import com.baidu.android.common.system.ISystemServiceManager;
import com.baidu.android.common.ui.IActivityResourceHost;
import com.baidu.android.common.ui.IDialogBuilder;
import com.baidu.android.common.ui.IToastBuilder;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.Inject;

import java.io.File;

/**
 * Version update controller. It requires an activity host during version
 * checking & upgrading.
 * 
 */
public class UpdateController implements IUpdateController {
    /**
     * Set by triggerVersionCheck and read by every dialog, toast host and async task here; it
     * stays null until a check has been triggered.
     */
    private IActivityResourceHost _host;

    private IUpdateManager _manager;

    /**
     * Result of the latest check, assigned by the background step of performVersionCheck and later
     * read by the dialog and the download; null means already up to date.
     */
    private IVersionInfo _newVersionInfo;

    private OnUpdateCompleteListener _onCompleteListener;

    private ISystemServiceManager _srvManager;

    /**
     * Positive button of the new-version dialog: it dismisses first, then continues to preUpdate,
     * which may show a second dialog before downloading.
     */
    private DialogInterface.OnClickListener _btnOKOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            preUpdate();
        }
    };

    /**
     * Shared by the negative buttons of both the new-version dialog and the Wi-Fi confirmation
     * dialog, so either refusal reports false to the listener.
     */
    private DialogInterface.OnClickListener _btnCancelOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (_onCompleteListener != null) {
                _onCompleteListener.onComplete(false);
            }
        }
    };

    @Override
    public void setOnUpdateCompleteListener(OnUpdateCompleteListener listener) {
        _onCompleteListener = listener;
    }

    /**
     * The protected text hooks below supply every user-visible string; subclasses may override any
     * of them, and the defaults are fixed literals.
     */
    protected String getNewVersionFoundDialogTitle(IVersionInfo info) {
        // The title is a fixed prefix followed by the version name of the given info, so info must
        // not be null.
        return "检测到新版本 " + info.getVersionName();
    }

    protected String getNewVersionFoundDialogMessage(IVersionInfo info) {
        return info.getVersionDesc();
    }

    protected String getNewVersionFoundPositiveButtonLabel() {
        return "立即更新";
    }

    protected String getNewVersionFoundNegaiveButtonLabel() {
        return "以后再说";
    }

    protected String getDownloadingMessage() {
        return "正在下载...";
    }

    protected String getDownloadFailedMessage() {
        return "下载失败，请稍后重试";
    }

    protected String getAlreadyUptoDateMessage() {
        return "当前已是最新版本";
    }

    protected String getVersionCheckFailedMessage() {
        return "无法检查版本更新";
    }

    protected String getVersionCheckingMessage() {
        return "检查更新中...";
    }

    protected String getNetworkUnavailableMessage() {
        return "网络不可用，请稍后重试";
    }

    protected String getForceUpdateDialogTitle() {
        return "检测到Wifi未开启，是否继续？";
    }

    protected String getForceUpdateDialogPositiveButtonLabel() {
        return "确定";
    }

    protected String getForceUpdateDialogNegativeButtonLabel() {
        return "取消";
    }

    @Inject
    public UpdateController(IUpdateManager manager, ISystemServiceManager srvManager) {
        _manager = manager;
        _srvManager = srvManager;
    }

    /**
     * Precondition: _host and _newVersionInfo are already set. If checkDownloadCondition is false,
     * a confirmation dialog is shown, and its positive button downloads anyway while its negative
     * button reports false. Otherwise the download starts at once.
     */
    protected void preUpdate() {
        if (!checkDownloadCondition()) {
            Dialog forceUpdateDialog = DI.getInstance(IDialogBuilder.class).init(_host.getActivity())
                    .setMessage(getForceUpdateDialogTitle())
                    .setPositiveButton(getForceUpdateDialogPositiveButtonLabel(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    downloadNewVersionWithUI();
                                }
                            })
                    .setNegativeButton(getForceUpdateDialogNegativeButtonLabel(),
                            _btnCancelOnClickListener).create();
            forceUpdateDialog.show();
        } else {
            downloadNewVersionWithUI();
        }
    }

    /**
     * Overridable hook that decides whether the confirmation is skipped; by default a download
     * needs no confirmation only when Wi-Fi is available.
     */
    protected boolean checkDownloadCondition() {
        return _srvManager.isWifiAvailable();
    }

    /**
     * Factory hook: each call gives a new task, and each check or download builds its own task.
     */
    protected IEasyAsyncTaskWithUI buildEasyAsyncTaskWithUI() {
        return new EasyAsyncTaskWithUI();
    }

    /**
     * The background step downloads through the manager, passing the task's execution control, and
     * returns a callback that calls switchApp with the file on the UI side and then reports true.
     * If the task throws, the default handling runs first and then false is reported, so the
     * listener hears exactly one outcome per attempt.
     */
    private void downloadNewVersionWithUI() {
        buildEasyAsyncTaskWithUI().setHost(_host)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                            throws Exception {
                        // Final so the returned callback can capture the downloaded file.
                        final File appFile = _manager.downloadNewVersion(_newVersionInfo, control);
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                _manager.switchApp(appFile, _host.getActivity());
                                if (_onCompleteListener != null) {
                                    _onCompleteListener.onComplete(true);
                                }
                            }
                        };
                    }
                }).setWorkingMessage(getDownloadingMessage())
                .setFailureMessage(getDownloadFailedMessage())
                .setExceptionHandlerWithUI(new DefaultExceptionHandlerWithUI() {
                    @Override
                    protected void doExceptionHandling(Exception ex, IActivityResourceHost host,
                            OnFinishListener listener) {
                        super.doExceptionHandling(ex, host, listener);
                        if (_onCompleteListener != null) {
                            _onCompleteListener.onComplete(false);
                        }
                    }
                }).execute();
    }

    @Override
    public void triggerVersionCheck(IActivityResourceHost context, boolean silentMode) {
        // Stored before anything else because the later dialogs and async callbacks all read the
        // host from this field.
        _host = context;
        boolean updateFlag = _srvManager.isNetworkAvailable();
        if (!silentMode && !updateFlag) {
            DI.getInstance(IToastBuilder.class).showToast(getNetworkUnavailableMessage(),
                    Toast.LENGTH_SHORT);
        }
        if (silentMode && !_srvManager.isWifiAvailable()) {
            LogHelper.log(this, "will not perform version check");
            updateFlag = false;
        }
        if (updateFlag) {
            LogHelper.log(this, "perform version check");
            performVersionCheck(silentMode);
        } else {
            if (_onCompleteListener != null) {
                _onCompleteListener.onComplete(false);
            }
        }
    }

    /**
     * Needs a non-null _newVersionInfo; it is only called from the check callback after a version
     * has been found.
     */
    private Dialog buildNewVersionFoundDialog() {
        Dialog dialog = DI.getInstance(IDialogBuilder.class).init(_host.getActivity())
                .setTitle(getNewVersionFoundDialogTitle(_newVersionInfo))
                .setMessage(getNewVersionFoundDialogMessage(_newVersionInfo))
                .setPositiveButton(getNewVersionFoundPositiveButtonLabel(), _btnOKOnClickListener)
                .setNegativeButton(getNewVersionFoundNegaiveButtonLabel(), _btnCancelOnClickListener)
                .create();
        return dialog;
    }

    /**
     * silentMode is final so the callback can capture it; it suppresses the working message and
     * the up-to-date toast, but the failure message is set in both modes.
     */
    private void performVersionCheck(final boolean silentMode) {
        LogHelper.log(this, "Check new version...");
        IEasyAsyncTaskWithUI task = buildEasyAsyncTaskWithUI().setHost(_host)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                            throws Exception {
                        // Assigned in the background step; the callback returned here reads the
                        // same field afterwards to pick between the toast and the dialog.
                        _newVersionInfo = _manager.checkNewVersionInfo();
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                if (_newVersionInfo == null) {
                                    LogHelper.log(this, "Already up-to-date");
                                    if (!silentMode) {
                                        DI.getInstance(IToastBuilder.class).showToast(
                                                getAlreadyUptoDateMessage(), Toast.LENGTH_SHORT);
                                    }
                                    if (_onCompleteListener != null) {
                                        _onCompleteListener.onComplete(false);
                                    }
                                } else {
                                    Dialog newVersionFoundDialog = buildNewVersionFoundDialog();
                                    newVersionFoundDialog.show();
                                }
                            }
                        };
                    }
                }).setFailureMessage(getVersionCheckFailedMessage())
                .setExceptionHandlerWithUI(new DefaultExceptionHandlerWithUI() {
                    @Override
                    protected void doExceptionHandling(Exception ex, IActivityResourceHost host,
                            OnFinishListener listener) {
                        super.doExceptionHandling(ex, host, listener);
                        if (_onCompleteListener != null) {
                            _onCompleteListener.onComplete(false);
                        }
                    }
                });
        // The working message is set only for a user-triggered check, so a silent check gets no
        // progress text from this method.
        if (!silentMode) {
            task.setWorkingMessage(getVersionCheckingMessage());
        }
        task.execute();
    }
}
