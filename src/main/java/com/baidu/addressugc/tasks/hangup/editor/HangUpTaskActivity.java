/*
 * Shows one hang-up task: its requirements, notices and award table, plus controls to download and
 * install its plugin APK and to start or stop hanging up. getCurrentStatus folds the plugin's
 * install state, the APK file on disk and the download flags into one code from 0 to 5.
 * refreshViewByStatus turns that code into button states. Every click, download tick, resume and
 * update broadcast ends in refreshViewByStatus. Starting asks the server in the background first,
 * then launches the plugin's activity and registers the task with the app-wide hang-up dispatcher;
 * stopping unregisters it and tells the server. onLayoutInit must set hangUpInfo, fileName and
 * downloader before any status is computed.
 */
package com.baidu.addressugc.tasks.hangup.editor;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.bizlogic.AppSettings;
import com.baidu.addressugc.tasks.hangup.convertor.HangUpTaskWrapper;
import com.baidu.addressugc.tasks.hangup.model.HangUpInfo;
import com.baidu.addressugc.tasks.hangup.model.HangUpTaskInfo;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.ButtonWithProgress;
import com.baidu.addressugc.util.FileDownloader;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.OnProgressUpdateListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IExecutionProgress;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.location.ISignalSourceSelector;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.dataaccess.agent.HangUpTaskAgent;
import com.baidu.android.crowdtestapi.model.StartHangUpResponse;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.model.HangUpTask;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 单个挂机任务界面页面.
 * Log.info(真机测试 监控日志)前面有个 HANG UP: 
 */
public class HangUpTaskActivity extends AbstractAddressUGCActivity {

    /**
     * Any component can send a broadcast with this action while the page is between onStart and
     * onStop to make it recompute and redraw its status.
     */
    public static final String BROADCAST_ACTION_UPDATE_VIEW = "com.baidu.addressugc.update_hangup_task_status";
    /**
     * Passed to the package manager's install call so the install request has a fixed request
     * code.
     */
    private static final int INSTALL_REQUEST_CODE = 301;

    /**
     * Sticky: set to true once a download file exists or a download is running, and never reset in
     * this class. After a pause the status stays 4 ("continue") instead of falling back to 1 or 5.
     */
    private boolean alreadyStartDownload;
    /**
     * True between a download or resume click and either a pause click or a progress report of 100
     * percent; getCurrentStatus uses it to tell 3 (downloading) from 4 (paused).
     */
    private boolean downloading;
    /**
     * Last whole-number percentage reported by the downloader; besides the progress button, it
     * picks the suspend icon shade at the 50 percent mark.
     */
    private int downloadProgress;
    
    private ButtonWithProgress btnWithProgress;
    private FileDownloader downloader;
    
    private ITaskInfo taskInfo;
    private HangUpInfo hangUpInfo;

    private LinearLayout taskRequireLayout;
    private LinearLayout taskNoticeLayout;
    private TextView taskAwardHint;
    private TableLayout taskTableLayout;
    private Button btnHangUp;
    private FrameLayout progressBtnHolder;
    private Button btnDownloadOrInstall;
    private TextView appTitle;
    /**
     * The MD5 of the download URL plus ".apk". The same URL always maps to the same file, so a
     * partial or finished download from an earlier visit is found again.
     */
    private String fileName;
    private ImageView suspendIcon;

    // 下载/安装按钮监听器
    private View.OnClickListener downloadBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Status codes: 0 means the latest plugin is installed, 1 needs update, 2 downloaded,
            // 3 downloading, 4 paused, 5 not installed. Code 3 is not handled here because the
            // download button is hidden while downloading.
            int status = getCurrentStatus();
            switch (status) {
            case 0:
                // 应该永远不会出现
                break;
            case 1: // 需要更新，开始下载
                // Sets the flag after starting the download so the refresh below already reports
                // status 3 and swaps in the progress button.
                downloader.download();
                downloading = true;
                break;
            case 2: // 下载完成，开始安装
                // Same folder and file name that getCurrentStatus checks, so status 2 always
                // points at the file being installed.
                File file = new File(IOHelper.combinePath(FileManager.getAPKDownloadFolder(getActivity()), fileName));
                SysFacade.getPackageManager().installPackage(file, getActivity(), INSTALL_REQUEST_CODE);
                break;
            case 4: // 暂停下载的情况,继续下载
                downloader.download();
                downloading = true;
                break;
            case 5: // 没有安装的情况
                downloader.download();
                downloading = true;
                break;
            }

            // Runs for every status, so the buttons reflect the new flags at once, before any
            // progress report arrives.
            refreshViewByStatus();
        }
    };

    // 进度按钮监听器
    private View.OnClickListener btnWithProgressOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 暂停下载
            if (getCurrentStatus() == 3) {
                // Clearing the flag while the file stays on disk makes getCurrentStatus return 4,
                // so the refresh shows "continue download".
                downloader.suspend();
                downloading = false;
            }
            refreshViewByStatus();
        }
    };

    /**
     * Registered in onStart and unregistered in onStop, so it only refreshes the page while it is
     * visible.
     */
    private UpdateTaskStatusReceiver receiver = new UpdateTaskStatusReceiver();

    // 下载进度监听器
    private OnProgressUpdateListener downloadProgressListener = new OnProgressUpdateListener() {

        @Override
        public void onProgressUpdate(IExecutionProgress progress) {
            LogHelper.log(this, "TEST TEST TEST in progress update");
            // The percentage is cut to an int for the progress bar; 99.7 shows as 99.
            btnWithProgress.updateProgress((int) progress.getPercentage());
            downloadProgress = (int) progress.getPercentage();
            // At 100 percent the flag is cleared; the refresh then sees a file at least as long as
            // the total size and reports 2 (install).
            if (downloadProgress >= 100) {
                downloading = false;
            }
            refreshViewByStatus();
        }
    };

    // "开启挂机"按钮监听器
    private View.OnClickListener hangUpBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks run in priority order: no city yet, then already hanging (stop), then plugin
            // not current, and only then the server request.
            if (SysFacade.getLocationManager().getLastAddress() == null) {
                Toast.makeText(getActivity(), "正在获得城市信息，请稍候……", Toast.LENGTH_SHORT)
                        .show();
            } else if (taskHanging()) {
                // 停止本次任务的挂机上报
                HangUpTask task = App.getInstance().getHangUpDispatcher()
                        .getTaskByTaskInfoId(taskInfo.getServerId());
                // The task is removed from the local dispatcher right away; the server is told in
                // the background without waiting for a reply.
                App.getInstance().getHangUpDispatcher().unRegisterTask(task);
                stopHangTask(task);
                Toast.makeText(getActivity(), "挂机已关闭", Toast.LENGTH_SHORT).show();
                LogHelper.log(this, "HANG UP: set btn state in click");
            } else if (getCurrentStatus() != 0) {
                Toast.makeText(getActivity(), "请先下载安装最新版插件", Toast.LENGTH_SHORT).show();
            } else {
                // 如果客户端没有记录，向服务端确认任务是否可用
                // 可用就立即启动，不可用就提示原因
                checkFromServer();
            }
            // In the server-check branch this only redraws the current state. The button changes
            // to "关闭挂机" after the server's callback registers the task and refreshes again.
            refreshViewByStatus();
        }
    };

    /**
     * 收到更新页面状态的广播，刷新页面
     */
    public class UpdateTaskStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared as well, even though the filter in onStart already limits it
            // to this one.
            if (TextUtils.equals(intent.getAction(), BROADCAST_ACTION_UPDATE_VIEW)) {
                refreshViewByStatus();
            }
        }
    }

    /**
     * 保存任务,为了销毁后重新启动任务做好准备
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "task_info" key that onLayoutInit reads from the launching
        // intent's extras.
        outState.putSerializable("task_info", taskInfo);
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart. Unregistering a receiver that was never
        // registered would throw, so the two lifecycle calls must stay symmetric.
        unregisterReceiver(receiver);
        super.onStop();
    };

    @Override
    protected void onStart() {
        // Receiver registration happens before super.onStart; unregistration in onStop happens
        // before super.onStop.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_UPDATE_VIEW);
        registerReceiver(receiver, filter);
        super.onStart();
    };

    /**
     * 初始化ui
     */
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // The launching intent must carry a serializable ITaskInfo under "task_info". A missing
        // extras bundle would throw here.
        taskInfo = (ITaskInfo) getIntent().getExtras().getSerializable("task_info");

        // The location lookup is started early, because the hang-up button refuses to start while
        // no last address is known.
        if (requireLocation()) {
            requestLocation();
        }

        // 统计用户点击行为
        SysFacade.logCTEvent(this, "EnterHangUpTask|task_info_id_" + taskInfo.getServerId(),
                AppSettings.getSubChannel(), true);

        // Assumes the passed task is a HangUpTaskInfo; any other ITaskInfo would throw
        // ClassCastException. A null HangUpInfo leaves every view below unbound, and
        // refreshViewByStatus then returns early.
        hangUpInfo = ((HangUpTaskInfo) taskInfo).getHangUpInfo();
        setContentView(R.layout.v3_activity_hang_up);

        TitleBarController titleBarHelper = new TitleBarController(this);
        titleBarHelper.configBackButton(null, SysFacade.getResourceManager().getDrawable(
                R.drawable.v3_i_back));
        titleBarHelper.setTitle(taskInfo.getName());

        if (hangUpInfo != null) {
            // 挂机任务的要求
            taskRequireLayout = (LinearLayout) findViewById(R.id.ll_hang_up_task_require);
            // Each entry is rendered as HTML in its own grey TextView, stacked with a 5 dp top
            // margin. A null list leaves the section empty.
            List<String> taskRequireList = hangUpInfo.getRequireList();
            if (taskRequireList != null) {
                for (int i = 0; i < taskRequireList.size(); i++) {
                    TextView textview = new TextView(this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The 5 dp margin is converted with the screen density; on a density-2.0
                    // screen this gives 10 px.
                    params.setMargins(0, getPxValue(5), 0, 0);
                    textview.setTextColor(getResources().getColor(R.color.hex_989a9d));

                    textview.setLayoutParams(params);
                    textview.setText(Html.fromHtml(taskRequireList.get(i)));
                    taskRequireLayout.addView(textview);
                }
            }

            // 挂机任务的注意事项
            taskNoticeLayout = (LinearLayout) findViewById(R.id.ll_hang_up_task_notice);
            List<String> noticeList = hangUpInfo.getNoticeList();
            if (noticeList != null) {
                for (int i = 0; i < noticeList.size(); i++) {
                    TextView textview = new TextView(this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, getPxValue(5), 0, 0);
                    textview.setTextColor(getResources().getColor(R.color.hex_989a9d));
                    textview.setLayoutParams(params);
                    textview.setText(Html.fromHtml(noticeList.get(i)));
                    taskNoticeLayout.addView(textview);
                }
            }

            // 挂机任务积分奖励
            taskAwardHint = (TextView) findViewById(R.id.tv_hang_up_award_item);
            taskAwardHint.setText(Html.fromHtml(hangUpInfo.getAwardInfoHint()));

            // 挂机任务积分奖励表格
            taskTableLayout = (TableLayout) findViewById(R.id.tl_hang_up_table);
            // The table shows only when isShowTable is true and the award map is non-null;
            // otherwise it is hidden altogether.
            if (hangUpInfo.isShowTable() && hangUpInfo.getAwardInfoList() != null) {
                Map<String, List<String>> awardInfo = hangUpInfo.getAwardInfoList();
                List<String> rowList = awardInfo.get("wifi_row");
                // Each row fills two cells and needs at least two entries. A shorter or missing
                // "wifi_row" or "data_row" leaves those cells with their layout defaults.
                if (rowList != null && rowList.size() >= 2) {
                    ((TextView) findViewById(R.id.tv_hang_up_table_item1)).setText(Html
                            .fromHtml(rowList.get(0)));
                    ((TextView) findViewById(R.id.tv_hang_up_table_item2)).setText(Html
                            .fromHtml(rowList.get(1)));
                }
                rowList = awardInfo.get("data_row");
                if (rowList != null && rowList.size() >= 2) {
                    ((TextView) findViewById(R.id.tv_hang_up_table_item3)).setText(Html
                            .fromHtml(rowList.get(0)));
                    ((TextView) findViewById(R.id.tv_hang_up_table_item4)).setText(Html
                            .fromHtml(rowList.get(1)));
                }
            } else {
                // GONE, not INVISIBLE, so the hidden table takes no space.
                taskTableLayout.setVisibility(View.GONE);
            }

            //"开启挂机"按钮
            btnHangUp = (Button) findViewById(R.id.btn_hang_up);
            btnHangUp.setOnClickListener(hangUpBtnClickListener);


            progressBtnHolder = (FrameLayout) findViewById(R.id.hang_up_progress_holder);

            //下载/安装按钮
            btnDownloadOrInstall = (Button) findViewById(R.id.btn_hang_up_download);
            btnDownloadOrInstall.setOnClickListener(downloadBtnOnClickListener);

            //下载进度按钮
            btnWithProgress = (ButtonWithProgress) findViewById(R.id.btn_hang_up_progress);
            btnWithProgress.setOnClickListener(btnWithProgressOnClickListener);
            
            suspendIcon = (ImageView) findViewById(R.id.hang_up_suspend_icon);

            appTitle = (TextView) findViewById(R.id.tv_hang_up_app_title);
            appTitle.setText(hangUpInfo.getApkName());

            // Built before the downloader and before the first refresh, because getCurrentStatus
            // reads fileName and the downloader's total size.
            fileName = MD5Helper.encodeByMD5(hangUpInfo.getDownloadUrl()) + ".apk";
            // The downloader writes into the same APK folder used for install and status checks,
            // and reports into downloadProgressListener.
            downloader = new FileDownloader(FileManager.getAPKDownloadFolder(this),
                    hangUpInfo.getDownloadUrl(), fileName, true, downloadProgressListener);
            
            // First paint, so the buttons match whatever is already installed or downloaded on
            // disk.
            refreshViewByStatus();
        }
    }

    private void refreshViewByStatus() {
        // Guards every caller, including the broadcast receiver and onResume, against the case
        // where onLayoutInit bound no views.
        if (hangUpInfo == null) {
            return;
        }
        int status = getCurrentStatus();

        switch (status) {
        case 0: // 安装完成；显示不可点的已安装按钮
            // Codes 0, 1, 2, 4 and 5 all show the single download button and hide the progress
            // holder; only the text, enabled state and colour differ.
            btnDownloadOrInstall.setVisibility(View.VISIBLE);
            btnDownloadOrInstall.setText("已安装");
            btnDownloadOrInstall.setEnabled(false);
            btnDownloadOrInstall.setBackgroundColor(getResources().getColor(R.color.hang_up_gray));
            progressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        case 1: // 需要更新，显示更新按钮
            btnDownloadOrInstall.setVisibility(View.VISIBLE);
            btnDownloadOrInstall.setText("更新");
            btnDownloadOrInstall.setEnabled(true);
            btnDownloadOrInstall.setBackgroundColor(getResources().getColor(R.color.hex_ea712f));
            progressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        case 2: // 下载完成，显示安装按钮
            btnDownloadOrInstall.setVisibility(View.VISIBLE);
            btnDownloadOrInstall.setText("安装");
            btnDownloadOrInstall.setEnabled(true);
            btnDownloadOrInstall.setBackgroundColor(getResources().getColor(R.color.hex_ea712f));
            progressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        // Only the download case swaps the single button for the progress holder.
        case 3: // 正在下载的情况,显示进度条
            btnDownloadOrInstall.setVisibility(View.INVISIBLE);
            progressBtnHolder.setVisibility(View.VISIBLE);
            // At 50 percent or more the icon switches from the dark to the light drawable; at 49
            // it is still dark.
            if (downloadProgress >= 50) {
                suspendIcon.setImageResource(R.drawable.v3_i_suspend_light);
            } else {
                suspendIcon.setImageResource(R.drawable.v3_i_suspend_dark);
            }
            break;
        case 4: // 暂停下载的情况，显示继续下载按钮
            btnDownloadOrInstall.setVisibility(View.VISIBLE);
            btnDownloadOrInstall.setText("继续下载");
            btnDownloadOrInstall.setEnabled(true);
            btnDownloadOrInstall.setBackgroundColor(getResources().getColor(R.color.hex_ea712f));
            progressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        case 5: // 没有安装的情况,显示下载按钮
            btnDownloadOrInstall.setVisibility(View.VISIBLE);
            btnDownloadOrInstall.setText("下载");
            btnDownloadOrInstall.setEnabled(true);
            btnDownloadOrInstall.setBackgroundColor(getResources().getColor(R.color.hex_ea712f));
            progressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        }

        // The hang-up button is redrawn on every status refresh, so a dispatcher change becomes
        // visible on the next refresh.
        updateHangUpBtnState();
    }

    private int getCurrentStatus() {
        // 先看安装状态（已安装最新版、需要更新、没安装），未安装最新版时再看是否下载过了
        int status = installState(hangUpInfo.getPackageName(), hangUpInfo.getVersionName(),
                hangUpInfo.getVersionCode());
        // An installed, current plugin wins over any leftover download file.
        if (status == 0) {
            return status;
        }

        File file = new File(IOHelper.combinePath(FileManager.getAPKDownloadFolder(this), fileName));
        // A file at least as large as the downloader's total size counts as complete. For example,
        // 2048000 bytes on disk against a total of 2048000 gives 2.
        if (file.exists() && file.length() >= downloader.getTotalFileSize()) {
            return 2;
        }

        // A partial file left from an earlier session also counts as a started download, so the
        // page opens on "continue" (4) instead of "download" (5).
        if (file.exists() || downloading) {
            alreadyStartDownload = true;
        }

        // With the sticky flag set, the downloading flag alone decides between 3 and 4.
        if (alreadyStartDownload) {
            if (downloading) {
                LogHelper.log(this, "TEST TEST TEST: get status downloading" + status);
                return 3;
            } else {
                LogHelper.log(this, "TEST TEST TEST: get status pause downloading" + status);
                return 4;
            }
        }

        // No download was started, so the install result passes through: 1 (update) or 5 (not
        // installed).
        return status;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up an install that finished while the page was in the background, for example
        // after returning from the system installer.
        refreshViewByStatus();
    }

    /**
     * 0代表已经安装，1代表需要更新，5代表没有安装
     */
    private int installState(String packageName, String targetVersionName, int targetVersionCode) {
        // Returns 5 when the package is missing, or when a target version name is given and
        // differs from the installed one. Only a matching name, or an empty target name, reaches
        // the version-code check.
        PackageInfo packageInfo = SysFacade.getPackageManager().getPackageInfo(packageName);
        if (packageInfo == null
                || (!TextUtils.isEmpty(targetVersionName) && !TextUtils.equals(targetVersionName,
                        packageInfo.versionName))) {
            return 5;
        }

        // Example: installed versionCode 7 and target 8 gives 1; installed 8 or 9 gives 0.
        if (packageInfo.versionCode < targetVersionCode) {
            return 1;
        }

        return 0;
    }

    /**
     * Running tasks get a grey "stop" button; any other state gets an orange "start" button.
     */
    private void updateHangUpBtnState() {
        // 在界面显示时设置挂机按钮状态
        boolean hanging = taskHanging();
        if (hanging) {
            btnHangUp.setTextColor(getResources().getColor(R.color.hex_303336_black));
            btnHangUp.setBackgroundColor(getResources().getColor(R.color.hang_up_gray));
        } else {
            btnHangUp.setBackgroundColor(getResources().getColor(R.color.hex_ea712f));
            btnHangUp.setTextColor(getResources().getColor(R.color.blank));
        }
        btnHangUp.setText(hanging ? "关闭挂机" : "开启挂机");
    }

    /** 本地是否已经在挂机中 */
    private boolean taskHanging() {
        // 在全局的hangupdispatcher中找,如果有这个任务且状态为3就说明正在挂机
        HangUpTask task = App.getInstance().getHangUpDispatcher()
                .getTaskByTaskInfoId(taskInfo.getServerId());
        // A task that is registered but not running, or not registered at all, counts as not
        // hanging.
        return task != null && task.getStatus() == HangUpTask.STATUS_RUNNING;
    }

    private HangUpTask getCurrentTask() {
        return App.getInstance().getHangUpDispatcher().getTaskByTaskInfoId(taskInfo.getServerId());
    }

    // dp 转 px
    private int getPxValue(int dp) {
        // Converts density-independent pixels to pixels for the current screen.
        return DensityHelper.dip2px(this, dp);
    }

    private void stopHangTask(final HangUpTask task) {
        // Runs with no UI host, working message or finish listener. The background call returns
        // null, so nothing runs on the UI thread afterwards.
        SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {

            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                    throws Exception {
                DI.getInstance(HangUpTaskAgent.class).stopHangTask(task, control);
                return null;
            }

        }).executeParallelly();
    }
    
    private void checkFromServer() {
        // Wraps the task info and hang-up info into a new HangUpTask. Once the server accepts,
        // this same object is registered, and taskHanging later finds it by server id.
        final HangUpTask task = DI.getInstance(HangUpTaskWrapper.class).wrap(taskInfo,
                hangUpInfo);
        // The activity is set as host so the UI-aware task can show "正在请求挂机……" while the request
        // runs.
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(HangUpTaskActivity.this)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                            throws Exception {
                        final StartHangUpResponse startHangUpResponse = DI.getInstance(
                                HangUpTaskAgent.class).startHangUp(task, control);
                        // 向服务端验证
                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                // The response is read on the UI thread, inside the callback that
                                // the background step returned.
                                if (startHangUpResponse.isSuccess()) {
                                    // 挂机成功，启动插件的挂机activity
                                    Intent intent = new Intent();
                                    // The plugin is launched by explicit component: the task's
                                    // package plus its start-up activity name.
                                    intent.setComponent(new ComponentName(task.getPackageName(),
                                            task.getStartUpActivityName()));
                                    startActivity(intent);

                                    // Only a freshly initialised task is registered, so a task
                                    // already in another state is not handed to the dispatcher
                                    // again.
                                    if (task.getStatus() == HangUpTask.STATUS_INIT) {
                                        App.getInstance().getHangUpDispatcher()
                                                .registerTask(task);
                                    }

                                    SysFacade.showToast("挂机成功！");
                                    LogHelper.log(this,"HANG UP:hang success set unable");
                                    refreshViewByStatus();
                                } else {
                                    // Server codes 1, 2 and 3 map to specific messages; any other
                                    // code keeps this generic one. Nothing is stored locally on
                                    // failure, so the next press asks the server again.
                                    String errorCodeString = "挂机失败原因未知，请稍候重试，如果还是不行，请联系我们";
                                    switch (startHangUpResponse.getCode()) {
                                    // 返回错误信息，提示用户，此时本地不存储任何数据，下次回来还要向服务器验证
                                    case 1:
                                        errorCodeString = "挂机任务尚未开启，请查看具体开启时间";
                                        break;
                                    case 2:
                                        errorCodeString = "当前您所在地区的挂机名额已被抢完";
                                        break;
                                    case 3:
                                        errorCodeString = "您当前处于在线状态，请过一会儿再试";
                                        break;
                                    }

                                    Toast.makeText(getActivity(), errorCodeString,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                    }
                }).setWorkingMessage("正在请求挂机……").setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int status) {
                        // 只是网络问题，那么一切如故
                        if (status == OnFinishListener.FINISH_STATE_FAIL) {
                            // FINISH_STATE_FAIL covers a failed request; a server refusal arrives
                            // in the callback above instead.
                            Toast.makeText(getActivity(), "请求失败，请查看网络状态并重试", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }).execute();
    }

    /**
     * Reads the boolean "require_location" entry from the task's extra data.
     */
    private boolean requireLocation() {
        return InfoExtractor.getBooleanExtraValue(taskInfo.getExtra(),
                "require_location");
    }

    private void requestLocation() {
        if (SysFacade.getLocationManager().getLastAddress() == null) {
            final ILocationManager locationManager = SysFacade.getLocationManager();
            // Network-first positioning is set only on managers that support signal-source
            // selection.
            if (locationManager instanceof ISignalSourceSelector) {
                ((ISignalSourceSelector) locationManager).setNetworkFirst();
            }

            // Does nothing when a last address already exists. Otherwise it waits for the first
            // non-null fix.
            locationManager.onLocationReceived().addEventListener(
                    new IEventListener<GenericEventObject<ILocation>>() {

                        @Override
                        public void processEvent(GenericEventObject<ILocation> event) {
                            // Null events are ignored. The first real location makes the listener
                            // remove itself and stop the manager, so updates stop after one fix.
                            if (event.getItem() != null) {
                                invokeOnUIThread(new Runnable() {

                                    @Override
                                    public void run() {}
                                });
                                locationManager.onLocationReceived().removeEventListener(this);
                                locationManager.stop();
                            }
                        }
                    });

            // Started after the listener is attached, so the first fix reaches the listener.
            locationManager.start();
        }
    }
}
