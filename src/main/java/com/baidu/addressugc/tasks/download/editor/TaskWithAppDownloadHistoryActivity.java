/*
 * Shows the detail screen for one handled app-download task. onLayoutInit reads the task from the
 * intent extra under HISTORY_TASK_TAG. It then fills the title bar, icon, name, version, award
 * text, description and the optional text sections, and sets the audit-status icon. If the task is
 * missing, or its info is not a TaskInfoWithAppDownload, the screen shows a toast and finishes.
 * The open button's listener checks the same task info again and launches the installed app only
 * when its version fits. getStatusDrawable, setTextViewOrHide and generateAwardInfo are helpers
 * called while the layout is being set up.
 */
package com.baidu.addressugc.tasks.download.editor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.tasks.download.model.DownloadAppInfo;
import com.baidu.addressugc.tasks.download.model.DownloadTaskInfo;
import com.baidu.addressugc.tasks.download.model.TaskInfoWithAppDownload;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.PatchedTextView;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.util.PatchedTextViewHelper;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.TaskServerStatus;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.ui.ITaskUIResourceProvider;

import java.util.List;

public class TaskWithAppDownloadHistoryActivity extends AbstractAddressUGCActivity {
    

    /**
     * Extra key under which the caller puts a serializable ITask; onLayoutInit reads it back with
     * getSerializableExtra.
     */
    public static final String HISTORY_TASK_TAG = "historyTaskItem";

    /**
     * Set once in onLayoutInit and read again by the open button listener, which is only attached
     * after the null check below passes.
     */
    private ITask<?> mHistoryTask;

    private TextView mTvTestStep;
    private LinearLayout mLlAwardCondition;
    private LinearLayout mLlDownload;
    private ImageView mIvTaskStatus;

    private NetworkedCacheableImageView mAppIcon;
    private TextView mTvAppName;
    private TextView mTvAwardInfo;
    private TextView mTvVersionName;
    private Button mBtnOpen;
    private LinearLayout mLlChangxian;
    private PatchedTextView mTvDescription;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v3_activity_download_task);

        /**
         * 获取历史任务数据
         */
        mHistoryTask = (ITask<?>) getIntent().getSerializableExtra(HISTORY_TASK_TAG);
        // A missing extra ends the activity at once, and the return stops the rest of the setup
        // from dereferencing null.
        if (null == mHistoryTask) {
            SysFacade.showToast("历史数据有问题, 请反馈给我们~");
            this.finish();
            return;
        }

        TitleBarController titleBarController = new TitleBarController(this);
        titleBarController.configBackButton(null, SysFacade.getResourceManager().getDrawable(
                R.drawable.v3_i_back));
        // The title and the app name shown further down both come from the task info's name.
        titleBarController.setTitle(mHistoryTask.getInfo().getName());

        mAppIcon = (NetworkedCacheableImageView) findViewById(R.id.app_icon);
        mBtnOpen = (Button) findViewById(R.id.btn_download);
        // The layout's download button is reused here as an open button for an already handled
        // task.
        mBtnOpen.setText("打开应用");
        mBtnOpen.setOnClickListener(mOpenBtnClickListener);

        // Only app-download task info carries a DownloadAppInfo. Any other info type falls to the
        // else branch, which toasts and finishes after the title bar and button are already set
        // up.
        if (mHistoryTask.getInfo() instanceof TaskInfoWithAppDownload) {

            DownloadAppInfo downloadApp = ((TaskInfoWithAppDownload) mHistoryTask.getInfo())
                    .getDownloadAppInfo();
            mAppIcon.loadImage(downloadApp.getImgUrl(), true, null);

            mTvAwardInfo = (TextView) findViewById(R.id.tv_award_info);
            mTvAwardInfo.setText(generateAwardInfo());

            mTvAppName = (TextView) findViewById(R.id.tv_app_name);
            mTvAppName.setText(mHistoryTask.getInfo().getName());

            mTvVersionName = (TextView) findViewById(R.id.tv_version_name);
            mTvVersionName.setText(downloadApp.getVersionName());

            mLlDownload = (LinearLayout) findViewById(R.id.ll_download);
            mLlAwardCondition = (LinearLayout) findViewById(R.id.ll_award_condition);

            mLlChangxian = (LinearLayout) findViewById(R.id.ll_changxian);
            mTvDescription = (PatchedTextView) findViewById(R.id.tv_description);
            // The description goes through PatchedTextViewHelper together with the raw app
            // description, instead of a plain setText.
            DI.getInstance(PatchedTextViewHelper.class).loadImageContent(mTvDescription,
                    downloadApp.getAppDesc());

            // Each optional section hides its title and content together when its text is null or
            // has zero length.
            setTextViewOrHide((TextView) findViewById(R.id.tv_title_recent_news),
                    (TextView) findViewById(R.id.tv_recent_news), downloadApp.getRecentNews());
            setTextViewOrHide((TextView) findViewById(R.id.tv_title_version_info),
                    (TextView) findViewById(R.id.tv_version_info), downloadApp.getVersionInfo());
            setTextViewOrHide((TextView) findViewById(R.id.tv_title_award_condition),
                    (TextView) findViewById(R.id.tv_award_condition),
                    downloadApp.getAwardRequirement());

            mTvTestStep = (TextView) findViewById(R.id.tv_test_step);
            mTvTestStep.setText(downloadApp.getTestStep());

            mIvTaskStatus = (ImageView) findViewById(R.id.iv_task_status);
            // The status image is made visible here, and its icon is picked from the server's
            // audit status.
            mIvTaskStatus.setVisibility(View.VISIBLE);
            mIvTaskStatus
                    .setImageDrawable(getStatusDrawable(mHistoryTask.getServerStatus().getAuditStatus()));

            // DownloadTaskInfo tasks show the download and award-condition blocks; every other
            // TaskInfoWithAppDownload shows the ll_changxian block instead.
            if (mHistoryTask.getInfo() instanceof DownloadTaskInfo) {
                mLlDownload.setVisibility(View.VISIBLE);
                mLlAwardCondition.setVisibility(View.VISIBLE);
            } else {
                mLlChangxian.setVisibility(View.VISIBLE);
            }
        } else {
            SysFacade.showToast("历史数据有问题, 请反馈给我们~");
            this.finish();
        }

    }

    /**
     * 打开按钮的点击事件
     */
    private View.OnClickListener mOpenBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mHistoryTask.getInfo() instanceof TaskInfoWithAppDownload) {
                TaskInfoWithAppDownload taskInfo = 
                        (TaskInfoWithAppDownload) mHistoryTask.getInfo();
                
                // The app counts as installed when the package manager returns package info for
                // the task's package name.
                PackageInfo localPackage = SysFacade.getPackageManager().getPackageInfo(
                        taskInfo.getDownloadAppInfo().getPackageName());
                
                /**
                 * 
                 * 如果已经安装了正确版本的应用才可试用打开操作
                 */
                if (localPackage != null && (TextUtils.isEmpty(taskInfo.getDownloadAppInfo()
                        .getVersionName()) || TextUtils.equals(taskInfo.getDownloadAppInfo()
                        .getVersionName(), localPackage.versionName))) {
                    
                    // Reached when the package exists and either the task names no version or the
                    // version names match exactly. For example, an expected "2.1" against an
                    // installed "2.1" launches the app, while an installed "2.0" falls to the
                    // toast below.
                    Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(
                            ((TaskInfoWithAppDownload) mHistoryTask.getInfo()).getDownloadAppInfo().getPackageName());
                    // A package with no launcher entry yields a null intent, and the click then
                    // does nothing.
                    if (launcherIntent != null) {
                        startActivity(launcherIntent);
                    }
                } else {
                    // This toast covers both an absent package and an installed package whose
                    // version differs.
                    SysFacade.showToast("对不起，该手机没有安装该应用，试试别的任务吧~");
                }
            }
        }
    };

    /**
     * 获取审核状态对应的ICON
     */
    public Drawable getStatusDrawable(int auditStatus) {
        ITaskUIResourceProvider resourceProvider = DI
                .getInstance(ITaskUIResourceProvider.class);
        // The auditing icon is the default, so any status other than accepted, rejected or
        // preempted keeps it.
        Drawable displayDrawable = resourceProvider.getAuditingStatusIcon();
        switch (auditStatus) {
            case TaskServerStatus.TASK_AUDIT_STATUS_ACCEPTED:
                displayDrawable = resourceProvider.getAcceptedStatusIcon();
                break;
            case TaskServerStatus.TASK_AUDIT_STATUS_REJECTED:
                displayDrawable = resourceProvider.getRejectedStatusIcon();
                break;
            case TaskServerStatus.TASK_AUDIT_STATUS_PREEMPTED:
                displayDrawable = resourceProvider.getPreemptedStatusIcon();
                break;
            default:
        }
        return displayDrawable;

    }

    /**
     * 判断字符是否有效，并进行对应的显示和隐藏
     */
    private void setTextViewOrHide(TextView titleView, TextView contentView, String content) {
        // TextUtils.isEmpty treats null and zero-length text alike, so both hide the whole
        // section.
        if (TextUtils.isEmpty(content)) {
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
    }

    private String generateAwardInfo() {
        List<ITaskAward> awardList = mHistoryTask.getInfo().getDefaultTaskAwards();
        // Only the first default award is shown. Its value text is followed directly by its type
        // display name, with no separator between them.
        if (awardList != null && awardList.size() != 0) {
            ITaskAward award = awardList.get(0);
            return award.getValueText() + award.getTypeDisplayName();
        }
        // A null or empty award list yields this placeholder text instead.
        return "暂无信息";
    }

}
