/*
 * Shows a single app-test task and takes the user from download to install to claiming the reward.
 * getCurrentStatus builds a status code from three inputs: whether the package is installed, the
 * APK file on disk, and the mDownloading and mAlreadyStartDownload flags. refreshBottomButtons
 * turns that code into which button is visible and what it says, and the click listeners act on
 * the same code. onResume builds a new FileDownloader each time and onPause suspends it. When the
 * installer returns, mIsJustInstalled turns the installed state into a reward action, and the
 * finish override asks the user to upload before leaving. Step tasks skip this flow and open
 * TaskEditHostActivity instead.
 */
package com.baidu.addressugc.tasks.app_test.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.TaskSceneHelpActivity;
import com.baidu.addressugc.bizlogic.AppSettings;
import com.baidu.addressugc.tasks.app_test.AppTestTaskInfo;
import com.baidu.addressugc.tasks.download.DownloadUserInputsHandler;
import com.baidu.addressugc.tasks.download.model.DownloadAppInfo;
import com.baidu.addressugc.tasks.steptask.TaskEditHostActivity;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.ButtonWithProgress;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.ui.customized.cacheable_imageview.lib.CacheableBitmapDrawable;
import com.baidu.addressugc.util.FileDownloader;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.OnProgressUpdateListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IExecutionProgress;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 应用测试任务．提供APK下载/安装的功能，并上传任务结果
 * 
 * 状态：
 * 
 * 0 已安装, 1 已下载未安装, 2 下载中, 3 下载未完成, 4 未开始下载
 */
public class AppTestTaskActivity extends AbstractAddressUGCActivity {
    /**
     * Read from the "taskInfo" extra in onLayoutInit. Whether it carries step-task info decides
     * between the download flow and the step-task editor.
     */
    private AppTestTaskInfo mTaskInfo;
    /**
     * Created anew in every onResume. getCurrentStatus reads its total size, so nothing that
     * computes the status may run before the first onResume.
     */
    private FileDownloader mDownloader;
    /**
     * The MD5 of the download URL plus ".apk". The same URL always maps to the same file name in
     * the APK folder, so a partial file from an earlier visit is found again.
     */
    private String mFileName;
    /**
     * Set in getCurrentStatus once the file exists or a download is running, and never cleared in
     * this class. After that the status can no longer fall back to 4.
     */
    private boolean mAlreadyStartDownload;
    /**
     * Passed to installPackage and matched in onActivityResult. The help screen uses 1024, which
     * onActivityResult ignores.
     */
    private final static int INSTALL_REQUEST_CODE = 301;

    private TextView mAppIconStatus;
    private NetworkedCacheableImageView mAppIcon;
    private FrameLayout mProgressBtnHolder;
    private ButtonWithProgress mBtnWithProgress;
    private ImageView mSuspendIcon;
    private Button mBtnDownloadOrInstall;
    private NetworkedCacheableImageView mIvImage;
    private DownloadAppInfo mAppInfo;
    private TextView mTvAwardInfo;
    private TextView mTvAppName;
    private TextView mTvVersionName;
    private LinearLayout mLlChangxian;
    private TextView mTvTestStep;
    private TextView mTvRuleLabel;
    private TextView mTvRule;
    /**
     * Written on the background thread by submitTaskUserInput and read in onFinish on completion.
     * It can be null, so every read checks it first.
     */
    private ITaskSubmitResult _result;
    /**
     * The last reported percentage, truncated to int. refreshBottomButtons uses it to pick the
     * suspend icon shade.
     */
    private int mDownloadProgress;
    /**
     * Set true by a start or continue click. Cleared by a pause click, by onPause, or by a
     * progress report of 100 or more. It is the only thing that separates status 2 from status 3.
     */
    private boolean mDownloading;

    /**
     * 点击ButtonWithProgress暂停下载
     */
    private View.OnClickListener mBtnWithProgressOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 下载中
            if (getCurrentStatus() == 2) {
                mDownloader.suspend();
                mDownloading = false;
            }
            // Status now reads 3, so the refresh swaps the progress button for the continue button
            // right away.
            refreshBottomButtons();
        }

    };
    /**
     * Set only in onActivityResult after a confirmed install. It turns status 0 from leaving the
     * screen into claiming the reward, and makes finish() show the award dialog. Cleared when the
     * user gives up or after a submit that is not cancelled and does not fail.
     */
    private boolean mIsJustInstalled = false;
    private View.OnClickListener mDownloadBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No step-task info means a plain download task, driven by the status code.
            if (mTaskInfo.getStepTaskInfo() == null) {

                // 普通下载
                switch (getCurrentStatus()) {
                    case 0:
                        // 已安装
                        if (mIsJustInstalled) {
                            submitTaskUserInput("install_apk_success");
                        } else {
                            SysFacade.showToast("您已经安装过该应用了, 试试别的手机");
                            // mIsJustInstalled is false here, so the finish override closes the
                            // screen directly.
                            finish();
                        }
                        break;
                    case 1:
                        // The APK is installed from the same path getCurrentStatus checks, and the
                        // outcome comes back to onActivityResult under INSTALL_REQUEST_CODE.
                        SysFacade.logEvent(AppTestTaskActivity.this, "install_apk"
                                + mTaskInfo.getServerId(), AppSettings.getSubChannel(), true);

                        // 安装app
                        SysFacade
                                .getPackageManager()
                                .installPackage(
                                        new File(IOHelper.combinePath(
                                                FileManager.getAPKDownloadFolder(AppTestTaskActivity.this),
                                                mFileName)), AppTestTaskActivity.this,
                                        INSTALL_REQUEST_CODE);
                        break;
                    // Continuing uses the same download() call as starting; setting mDownloading
                    // makes the refresh below read status 2.
                    case 3:
                        // 继续下载
                        mDownloader.download();
                        mDownloading = true;
                        break;
                    case 4:
                        // 开始下载
                        SysFacade.logEvent(AppTestTaskActivity.this, "StartDownloadTask"
                                + mTaskInfo.getServerId(), AppSettings.getSubChannel(), true);
                        mDownloader.download();
                        mDownloading = true;
                        break;
                    // Status 2 needs no action here, because refreshBottomButtons hides this
                    // button while downloading and the progress button handles pausing.
                    default:
                        break;
                }

                // Recomputes the status so the label and visibility match the new state.
                refreshBottomButtons();
            } else {
                // 分步任务, 转到任务编辑页面
                Bundle bundle = new Bundle();
                // Passes the whole task under "taskInfo", the same key this activity reads its own
                // task from.
                bundle.putSerializable("taskInfo", mTaskInfo);
                navigateTo(TaskEditHostActivity.class, bundle);
            }
        }
    };
    private View.OnClickListener mBtnHelpOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showHelp();
        }
    };

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);

        // The caller must supply an AppTestTaskInfo under "taskInfo", since every later step uses
        // it.
        mTaskInfo = (AppTestTaskInfo) getIntent().getSerializableExtra("taskInfo");
        SysFacade.logCTEvent(this, "EnterDownloadTask|task_info_id_" + mTaskInfo.getServerId(),
                AppSettings.getSubChannel(), true);

        setContentView(R.layout.v3_activity_download_task);

        TitleBarController titleBarController = new TitleBarController(this);
        // 头部的APP信息
        mAppIcon = (NetworkedCacheableImageView) findViewById(R.id.app_icon);
        mAppIconStatus = (TextView) findViewById(R.id.tv_status);
        mProgressBtnHolder = (FrameLayout) findViewById(R.id.fl_progress_btn_holder);
        mBtnWithProgress = (ButtonWithProgress) findViewById(R.id.btn_with_progress);
        mBtnWithProgress.setOnClickListener(mBtnWithProgressOnClickListener);
        mSuspendIcon = (ImageView) findViewById(R.id.suspend_icon);
        mBtnDownloadOrInstall = (Button) findViewById(R.id.btn_download);
        mBtnDownloadOrInstall.setOnClickListener(mDownloadBtnOnClickListener);
        // 标题
        titleBarController.configBackButton(null, SysFacade.getResourceManager().getDrawable(
                R.drawable.v3_i_back));
        titleBarController.setTitle(mTaskInfo.getName());

        // 从TaskInfo解析出DownloadAppInfo信息
        mAppInfo = mTaskInfo.getDownloadAppInfo();
        // 文件名直接使用url的md5
        mFileName = MD5Helper.encodeByMD5(mAppInfo.getDownloadUrl()) + ".apk";

        // 显示app_icon
        if (mAppIcon.loadImage(mAppInfo.getImgUrl(), true, new UpdateTextViewListener(
                mAppIconStatus))) {
            mAppIconStatus.setText("");
        } else {
            mAppIconStatus.setText("Loading...");
            mAppIconStatus.setBackgroundDrawable(null);
        }

        mTvAwardInfo = (TextView) findViewById(R.id.tv_award_info);
        mTvAwardInfo.setText(generateAwardInfo());

        // 中部的详细信息
        mTvAppName = (TextView) findViewById(R.id.tv_app_name);
        mTvAppName.setText(mTaskInfo.getName());

        mTvVersionName = (TextView) findViewById(R.id.tv_version_name);
        mTvVersionName.setText(mAppInfo.getVersionName());

        mLlChangxian = (LinearLayout) findViewById(R.id.ll_changxian);
        mLlChangxian.setVisibility(View.VISIBLE);
        mTvRuleLabel = (TextView) findViewById(R.id.tv_award_rule_label);
        mTvRule = (TextView) findViewById(R.id.tv_award_rule);
        if (TextUtils.isEmpty(mAppInfo.getProductSource())) {
            // 默认都列出来, 如果没有, 设置为不可见
            mTvRuleLabel.setVisibility(View.GONE);
            mTvRule.setVisibility(View.GONE);
        } else {
            // The rule text comes from the "rule" key of the task extra. It is shown only when the
            // app info has a product source.
            mTvRule.setText(InfoExtractor.getStringExtraValue(mTaskInfo.getExtra(),
                    "rule"));
        }

        mTvTestStep = (TextView) findViewById(R.id.tv_test_step);
        mTvTestStep.setText(InfoExtractor.getStringExtraValue(mTaskInfo.getExtra(),
                "intro"));

        // The help button is added only when both the scene and its help are present, so showHelp
        // is never reached from it without a scene.
        if (mTaskInfo.getTaskScene() != null && mTaskInfo.getTaskScene().getTaskSceneHelp() != null) {
            titleBarController.configRightButton(null,
                    getResources().getDrawable(R.drawable.v3_i_title_help),
                    mBtnHelpOnClickListener);
        }

        mIvImage = (NetworkedCacheableImageView) findViewById(R.id.iv_image);
        if (!TextUtils.isEmpty(InfoExtractor.getStringExtraValue(mTaskInfo.getExtra(),
                "pic"))) {
            // The picture comes from the "pic" key of the extra. No listener is passed, so nothing
            // reports its load state.
            mIvImage.loadImage(InfoExtractor.getStringExtraValue(mTaskInfo.getExtra(),
                    "pic"), false, null);
        }
    }

    private void showHelp() {
        // 使用Activity去显示帮助
        Bundle bundle = new Bundle();
        bundle.putSerializable("scene_data", mTaskInfo.getTaskScene());
        // Request code 1024 is not handled in onActivityResult, so the help screen's result has no
        // effect.
        navigateForResult(TaskSceneHelpActivity.class, bundle, 1024);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every new downloader points at the same folder, URL and file name. The refresh
        // afterwards picks up changes made while paused, such as an install done outside this
        // screen.
        mDownloader = new FileDownloader(FileManager.getAPKDownloadFolder(this),
                mAppInfo.getDownloadUrl(), mFileName, true, mDownloadProgressListener);
        refreshBottomButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With mDownloading cleared, a return to this screen shows status 3 (or 1 if the file is
        // complete) instead of 2.
        mDownloader.suspend();
        mDownloading = false;
    }

    /**
     * Holds the TextView only weakly, so an image load that finishes after the view is gone
     * changes nothing.
     */
    static class UpdateTextViewListener implements NetworkedCacheableImageView.OnImageLoadedListener {
        private final WeakReference<TextView> _mTextViewRef;

        public UpdateTextViewListener(TextView textView) {
            _mTextViewRef = new WeakReference<TextView>(textView);
        }

        @Override
        public void onImageLoaded(CacheableBitmapDrawable drawable) {
            TextView textView = _mTextViewRef.get();
            if (textView == null)
                return;

            // A null drawable is treated as a failed load.
            if (drawable == null) {
                textView.setText("Failed");
                textView.setBackgroundDrawable(null);
                return;
            }

            // Sources -1 and 0 share one text, and 1 gets another; both hide the view. Any other
            // value leaves the text unchanged.
            switch (drawable.getSource()) {
                case -1:
                case 0:
                    textView.setText("From Disk/Network");
                    textView.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    textView.setText("Reused Bitmap");
                    textView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 状态获取
     * 
     * @return 0 已安装, 1 已下载未安装, 2 下载中, 3 下载未完成, 4 未开始下载
     */
    private int getCurrentStatus() {
        // Checked first, so an installed app reads 0 even while its APK is still on disk.
        if (isInstalled(mAppInfo.getPackageName(), mAppInfo.getVersionName())) {
            // 已经安装
            return 0;
        }

        File file = new File(IOHelper.combinePath(FileManager.getAPKDownloadFolder(this), mFileName));

        // Example: total size 10,000,000 and file length 10,000,000 gives 1. A length of 4,000,000
        // falls through to the checks below.
        if (file.exists() && file.length() >= mDownloader.getTotalFileSize()) {
            // 文件存在 && 文件长度等于或者大于要下载的文件长度
            return 1;
        }

        // A partial file from an earlier visit counts as a started download even after a restart.
        if (file.exists() || mDownloading) {
            // 记住已经开始过下载
            mAlreadyStartDownload = true;
        }

        // Trace: a partial file with mDownloading false gives 3. The same file with mDownloading
        // true gives 2. No file and no download gives 4.
        if (mAlreadyStartDownload) {
            if (mDownloading) {
                return 2;
            }
            return 3;
        }
        return 4;
    }

    /**
     * 根据状态刷新按钮的显示
     */
    private void refreshBottomButtons() {
        // For step tasks only the label changes; the visibility of the button and the progress
        // holder is left as it is.
        if (mTaskInfo.getStepTaskInfo() != null) {
            // 分步任务, 显示开始任务
            mBtnDownloadOrInstall.setText("开始任务");

        } else {
            // 普通下载
            switch (getCurrentStatus()) {
                case 0:
                    mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
                    if (mIsJustInstalled) {
                        mBtnDownloadOrInstall.setText("领奖");
                    } else {
                        mBtnDownloadOrInstall.setText("完成");
                    }
                    mProgressBtnHolder.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
                    mBtnDownloadOrInstall.setText("安装");
                    mProgressBtnHolder.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    mBtnDownloadOrInstall.setVisibility(View.INVISIBLE);
                    mProgressBtnHolder.setVisibility(View.VISIBLE);
                    // Example: 49 shows the dark suspend icon, 50 shows the light one.
                    if (mDownloadProgress >= 50) {
                        mSuspendIcon.setImageResource(R.drawable.v3_i_suspend_light);
                    } else {
                        mSuspendIcon.setImageResource(R.drawable.v3_i_suspend_dark);
                    }
                    break;
                case 3:
                    mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
                    mBtnDownloadOrInstall.setText("继续下载");
                    mProgressBtnHolder.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
                    mBtnDownloadOrInstall.setText("下载");
                    mProgressBtnHolder.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * 下载进度回调函数
     */
    private OnProgressUpdateListener mDownloadProgressListener = new OnProgressUpdateListener() {

        @Override
        public void onProgressUpdate(IExecutionProgress progress) {
            // The cast truncates, so 99.7 becomes 99; the completion branch needs a report of at
            // least 100.
            mBtnWithProgress.updateProgress((int) progress.getPercentage());
            mDownloadProgress = (int) progress.getPercentage();
            if (mDownloadProgress >= 100) {
                // 下载完成
                SysFacade.logEvent(AppTestTaskActivity.this, "FinishDownload"
                        + mTaskInfo.getServerId(), AppSettings.getSubChannel(), true);
                // With the file complete, the refresh below reads status 1 and shows the install
                // button.
                mDownloading = false;
            }
            refreshBottomButtons();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 安装完成
        if (requestCode == INSTALL_REQUEST_CODE) {
            // This is the same test as status 0, comparing versions only when a version name is
            // set. The installer's resultCode is not consulted.
            if (isInstalled(mAppInfo.getPackageName(), mAppInfo.getVersionName())) {
                // 安装成功统计
                SysFacade.logCTEvent(this, "install_apk_success" + mTaskInfo.getServerId(),
                        AppSettings.getSubChannel(), true);
                // No refresh is needed here; onResume runs after onActivityResult and its refresh
                // shows the reward label.
                mIsJustInstalled = true;
            } else {
                SysFacade.logEvent(this, "install_apk_fail" + mTaskInfo.getServerId(),
                        AppSettings.getSubChannel(), true);
            }
        }
    }

    /**
     * 提交下载和安装用户输入并同时上传任务结果
     */
    private void submitTaskUserInput(final String actionName) {
        // Returns no callback runnable; the submit result is only stored in _result for onFinish.
        final IBackgroundRunnable backgroundTask = new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl c) throws Exception {
                _result = DownloadUserInputsHandler.submit(actionName, mTaskInfo, c);

                return null;
            }
        };
        SysFacade.getEasyAsyncTaskWithUI(this).setBackgroundRunnable(backgroundTask)
                .setWorkingMessage("上传任务,领取奖励……").setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int resultCode) {
                        // On cancel or failure the award dialog appears again, so the user can
                        // retry or give up. mIsJustInstalled stays true.
                        if (resultCode == OnFinishListener.FINISH_STATE_CANCEL
                                || resultCode == OnFinishListener.FINISH_STATE_FAIL) {
                            popAwardDialog();
                            return;
                        }

                        // 上传完成, 返回任务列表
                        if (_result != null && _result.getScoreResult() != null
                                && _result.getScoreResult().isAddScoreNow()) {
                            SysFacade
                                    .showToast(
                                            "下载并安装成功，已获得"
                                                    + _result.getScoreResult().getScoreNum()
                                                    + "礼券;使用该软件，还能获得额外礼券哦！", 1500);
                        }

                        // 任务状态恢复到初始状态
                        mIsJustInstalled = false;
                        // The flag is cleared first, so the finish() inside switchToTaskList
                        // closes the screen instead of reopening the dialog.
                        switchToTaskList();
                    }
                }).execute();
    }

    /**
     * 刚安装完时不直接关闭, 提示上传领奖
     */
    @Override
    public void finish() {
        // While a reward is pending, closing becomes a prompt. Only the dialog's give-up button or
        // a completed submit lets the screen close.
        if (mIsJustInstalled) {
            popAwardDialog();
        } else {
            super.finish();
        }
    }

    /**
     * 领奖提醒
     */
    private void popAwardDialog() {
        DI.getInstance(IDialogBuilder.class).init(this).setTitle("提示")
                .setMessage("如果不上传任务进度，那么将领取不到奖励~")
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cleared before finish so the override passes through to the real finish.
                        mIsJustInstalled = false;
                        AppTestTaskActivity.this.finish();
                    }
                }).setPositiveButton("上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the submit is not cancelled and does not fail, onFinish goes back to
                        // the task list. Otherwise this dialog is shown again.
                        submitTaskUserInput("install_apk_success");
                    }
                }).create().show();
    }

    /**
     * 切换到任务列表
     */
    private void switchToTaskList() {
        Intent intent = new Intent();
        // 剩余数量不是-1时才传递
        if (mTaskInfo.getLeftNum() != -1) {
            mTaskInfo.setLeftNum(mTaskInfo.getLeftNum() - 1); // 数量减一
            intent.putExtra("processed_task", mTaskInfo);
        }
        // RESULT_OK is set even when no task is attached.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 判断app是否已安装, 版本名为空时不比较版本
     */
    private boolean isInstalled(String packageName, String versionName) {
        PackageInfo packageInfo = SysFacade.getPackageManager().getPackageInfo(packageName);
        // Example: an empty versionName accepts any installed version. "1.2" against an installed
        // "1.3" returns false.
        return packageInfo != null
                && (TextUtils.isEmpty(versionName) || TextUtils.equals(versionName,
                        packageInfo.versionName));
    }

    private String generateAwardInfo() {
        // Only the first award is shown, as its value text followed by its type name. A null or
        // empty list gives the placeholder text.
        List<ITaskAward> list = mTaskInfo.getDefaultTaskAwards();
        if (list == null || list.size() == 0) {
            return "暂无信息";
        } else {
            ITaskAward award = list.get(0);
            return award.getValueText() + award.getTypeDisplayName();
        }
    }

}
