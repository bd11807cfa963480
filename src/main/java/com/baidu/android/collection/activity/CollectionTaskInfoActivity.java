/*
 * Shows one collection task's details and walks the user through the steps needed before starting
 * it: device permissions, an agreement dialog, an optional signature, optional basic-info
 * questions, an optional face recheck, and a server call that receives the task. onLayoutInit
 * reads the task id from the launching intent, and onResume reloads the details on a background
 * thread through getTaskInfo, whose success path fills the views and the step flags in
 * refreshViews. The answer button's listener picks the first step. Each sub-screen reports back
 * through onActivityResult, which chains to the next step, ending in enterTask and then
 * startTaskDo. Fields such as mtaskDetailData, signaturePothoPath, baseInfoAnswer and
 * userAuthorizationInfo carry state between steps, so the click handler only works after a load
 * has completed.
 */
package com.baidu.android.collection.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.collection.R;
import com.baidu.android.collection.client.CollectionWSClient;
import com.baidu.android.collection.managers.service.CollectionFileService;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.task.CollectionMyTaskScheduleItem;
import com.baidu.android.collection.model.task.CollectionTaskDetail;
import com.baidu.android.collection.model.task.CollectionTaskItem;
import com.baidu.android.collection.model.task.ICollectionTask;
import com.baidu.android.collection.model.view.CollectionTaskDetailData;
import com.baidu.android.collection.ui.TitleBarController;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection.util.TimeUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds its layout in the onLayoutInit hook of AbstractCollectionTaskActivity rather than in
 * onCreate, and keeps all step state in instance fields because each step runs in a separate
 * callback.
 */
public class CollectionTaskInfoActivity extends AbstractCollectionTaskActivity {

    /**
     * Extra keys shared with the screens started from here: TASK_ID carries taskId as a long,
     * while BASE_INFO carries the whole CollectionTaskDetail for the answer screens but only the
     * basic-info payload for the basic-info screen.
     */
    public static final String TASK_ID = "task_id";
    public static final String TASK_INFO = "task_info";
    public static final String BASE_INFO = "base_info";

    /**
     * A Class object stored under NAVIGATE_TO makes onLayoutInit forward at once to that screen;
     * NEED_FACE_AUTH passes the face-check flag on to the basic-info screen.
     */
    public static final String NAVIGATE_TO = "navigate_to_class";
    public static final String NEED_FACE_AUTH = "need_face_auth";

    /**
     * Local path of the signature image returned by the signature screen; empty means no signature
     * was taken. The file is deleted by deleteSignatureFile, but the path itself is kept.
     */
    private String signaturePothoPath = "";

    public static final int TASK_INFO_REQUEST = 6688;
    /**
     * Request codes given to startActivityForResult, one for each sub-screen, and matched in
     * onActivityResult to decide the next step.
     */
    public static final int ACTION_TASK_DO = 6302;
    public static final int ACTION_BASIC_INFO_DO = 6303;
    public static final int ACTION_SIGNATURE_DO = 6304;
    public static final int ACTION_RECHECK_FACE = 6305;

    /**
     * Matched in onRequestPermissionsResult to recognise the request made by checkPermission.
     */
    private static final int TASK_PERMISSION_REQUEST_CODE = 10110;

    /**
     * collectionService fetches the task detail and receives the task; both calls run only inside
     * background runnables. collectionFileService uploads the signature file.
     */
    private CollectionTaskService collectionService = new CollectionTaskService();
    private CollectionFileService collectionFileService = CollectionFileService.getInstance();

    private WebView mWVTaskGuide;

    private Button mBtnTaskDo; // 做任务

    // 任务信息
    private CollectionTaskItem mTaskItem;
    /**
     * Only one of mTaskItem and myTaskScheduleItem is set, depending on the runtime type of the
     * TASK_INFO extra; both serve only as the source of taskId.
     */
    private CollectionMyTaskScheduleItem myTaskScheduleItem;
    /**
     * Written on the background thread by getTaskInfo, then read on the UI thread in the finish
     * callback and in refreshViews, where its error code and message explain why the user cannot
     * take the task.
     */
    private CollectionResult mResult;
    private CollectionTaskDetail mTaskDetail;
    /**
     * Null until the first detail load succeeds; the click handler, uploadSignatureFile, closeWs
     * and every start method read it without a null check.
     */
    private CollectionTaskDetailData mtaskDetailData;
    /**
     * Stays 0 when the TASK_INFO extra is missing or is neither of the two known task types.
     */
    private long taskId;
    private int mProId;

    // 图标
    private ImageView mTaskIconImageView;
    // 名字
    private TextView mTaskNameTextView;
    // 每单任务礼券
    private TextView mTaskPageRewardTextView;
    private TextView mTaskPageRewardTextViewStr;
    // 已做网页
    private TextView mTaskPageDoneTextView;
    // 剩余网页
    private TextView mTaskPageRemainTextView;
    // 领取详情
    private TextView mTaskReceiveTextView;

    // 以下是插入的可选任务需求文案
    private TextView mValidPageTextView;
    private TextView mValidTimeTextView;
    private TextView mTimeoutReleaseTextView;
    private TextView mAnswerReleaseTextView;

    /**
     * needAuth is overwritten on every refresh and decides whether the agreement dialog opens;
     * userPortal is the server's agreement HTML, and getAgreement falls back to built-in text
     * while it is empty.
     */
    private boolean needAuth = true;
    private String userPortal = "";
    /**
     * Filled when the user accepts the agreement and serialized to JSON by enterTask; if the
     * dialog was never shown, an empty map is sent.
     */
    private Map<String, String> userAuthorizationInfo = new HashMap<>();

    /**
     * needBasicInfo and needFaceAuth are refreshed from the server on every load. baseInfoAnswer
     * holds the basic-info screen's returned message and stays null when that step is skipped.
     */
    private boolean needBasicInfo = true;
    private boolean needFaceAuth = false;
    private String baseInfoAnswer;

    @Override
    public void onLayoutInit(Bundle arguments) {
        super.onLayoutInit(arguments);

        LogHelper.log(this, "Init CollectionTaskInfo Activity");
        setContentView(R.layout.collection_activity_task_info);

        TitleBarController titleBar = new TitleBarController(this);
        titleBar.configBackImageButton(SysFacade.getResourceManager().getDrawable(
                R.drawable.collection_title_back));
        titleBar.setTitle("任务详情");

        // The task arrives as one of two ICollectionTask implementations; either one gives the id
        // used by every later server call.
        ICollectionTask tempCollectionTask = (ICollectionTask) getIntent().getExtras()
                .getSerializable(TASK_INFO);
        if (tempCollectionTask != null) {
            if (tempCollectionTask instanceof CollectionTaskItem) {
                mTaskItem = (CollectionTaskItem) tempCollectionTask;
                taskId = mTaskItem.getId();
            } else if (tempCollectionTask instanceof CollectionMyTaskScheduleItem) {
                myTaskScheduleItem = (CollectionMyTaskScheduleItem) tempCollectionTask;
                taskId = myTaskScheduleItem.getId();
            }
        }

        // When a target class is supplied, that screen is opened straight away; the extra is read
        // a second time when it is passed to navigateTo.
        Class<?> navigateToClass = (Class<?>) getIntent().getSerializableExtra(NAVIGATE_TO);
        if (navigateToClass != null) {
            navigateTo((Class<?>) getIntent().getSerializableExtra(NAVIGATE_TO));
        }
    }

    /**
     * 获取任务详情信息
     */
    private void getTaskInfo() {
        // Runs from onResume, so the details are fetched again each time the screen comes back to
        // the foreground, including after every sub-screen.
        DI.getInstance(IEasyAsyncTaskWithUI.class) //
                .setHost(this) //
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(final IExecutionControl control)
                            throws Exception {
                        // All three result fields are assigned on the background thread before the
                        // finish listener runs. Returning null means no extra UI-thread runnable
                        // is queued.
                        mResult = collectionService.getTaskDetail(taskId, control);
                        mTaskDetail = (CollectionTaskDetail) mResult.getData();
                        mtaskDetailData = new CollectionTaskDetailData(mTaskDetail);
                        return null;
                    }
                }) //
                .setWorkingMessage("正在获取任务信息") //
                .setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(final int resultCode) {
                        if (resultCode == OnFinishListener.FINISH_STATE_SUCCESS) {
                            LogHelper.log(this, "Get CollectionTask Info Succeed");
                            // refreshViews must run before closeWs because closeWs reads
                            // mtaskDetailData for the multi-device flag. On failure only a toast
                            // is shown, and the views keep their earlier contents.
                            refreshViews();
                            closeWs();
                            if (mResult.getErrCode() == 1) {
                                mResult.getErrMsg();
                            }
                        } else if (resultCode == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.showToast("加载信息失败");
                        }
                    }
                }) //
                .execute();
    }

    /**
     * 刷新布局
     */
    private void refreshViews() {
        ////////// 任务详情 start

        needAuth = mtaskDetailData.needAuthorizationInfo();
        // userPortal only changes when authorization is required, so an older value stays in place
        // if a later load turns the requirement off.
        if (needAuth) {
            userPortal = mtaskDetailData.getAuthContent();
        }
        needBasicInfo = mtaskDetailData.needBasicInfo();
        needFaceAuth = mtaskDetailData.needFaceAuth();

        // set img
        mTaskIconImageView = (ImageView) findViewById(R.id.iv_task_icon);
        mTaskIconImageView.setImageDrawable(mtaskDetailData.getTaskIconDrawable());

        // set name
        mTaskNameTextView = (TextView) findViewById(R.id.tv_task_name);
        mTaskNameTextView.setText(mtaskDetailData.getTaskName());
        // Kept so it can be forwarded as the "pro_id" extra to the basic-info and face-recheck
        // screens.
        mProId = mtaskDetailData.getProId();

        // set task_page_reward
        mTaskPageRewardTextView = (TextView) findViewById(R.id.tv_task_page_reward);
        mTaskPageRewardTextViewStr = (TextView) findViewById(R.id.tv_task_primary_reward_type);
        // Type 0 shows the score with a suffix. Types 3 and 4 only replace the label text, and any
        // other type leaves both views as the layout defines them.
        if (mtaskDetailData.getTaskType() == 0) {
            mTaskPageRewardTextView.setText(String.valueOf(mtaskDetailData.getTaskScore()));
            mTaskPageRewardTextViewStr.setText("礼券起");
        } else if ((mtaskDetailData.getTaskType() == 3) || (mtaskDetailData.getTaskType() == 4)) {
            mTaskPageRewardTextViewStr.setText("本任务酬劳将由渠道代理与您结算");
        }

        // set task_done_page
        mTaskPageDoneTextView = (TextView) findViewById(R.id.tv_task_page_done_num);
        mTaskPageDoneTextView.setText(String.valueOf(String
                .valueOf(mtaskDetailData.getPageDone())));

        // set task_remain_page
        mTaskPageRemainTextView = (TextView) findViewById(R.id.tv_task_remain_page_num);
        mTaskPageRemainTextView.setText(String.valueOf(mtaskDetailData.getPageRemain()));

        // set receiveTotalPeople
        mTaskReceiveTextView = (TextView) findViewById(R.id.tv_task_receive_total_people);
        mTaskReceiveTextView.setText(mtaskDetailData.getReceiveDetail());

        ////////// 任务详情 end

        ///////// 以下新增可不需求文案
        mValidPageTextView = (TextView) findViewById(R.id.tv_task_valid_page);
        mValidTimeTextView = (TextView) findViewById(R.id.tv_task_valid_time);
        mTimeoutReleaseTextView = (TextView) findViewById(R.id.tv_task_timeout_release);
        mAnswerReleaseTextView = (TextView) findViewById(R.id.tv_task_answer_release);
        // Each optional demand line is shown with its text when its value differs from the empty
        // string; an empty string hides its view with GONE.
        String validPage = mtaskDetailData.getDemand().get("valid_page");
        String validTime = mtaskDetailData.getDemand().get("valid_time");
        String timeoutRelease = mtaskDetailData.getDemand().get("timeout_release");
        String answerRelease = mtaskDetailData.getDemand().get("answer_release");
        if (!TextUtils.equals(validPage, "")) {
            mValidPageTextView.setText(validPage);
            mValidPageTextView.setVisibility(View.VISIBLE);
        } else {
            mValidPageTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.equals(validTime, "")) {
            mValidTimeTextView.setText(validTime);
            mValidTimeTextView.setVisibility(View.VISIBLE);
        } else {
            mValidTimeTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.equals(timeoutRelease, "")) {
            mTimeoutReleaseTextView.setText(timeoutRelease);
            mTimeoutReleaseTextView.setVisibility(View.VISIBLE);
        } else {
            mTimeoutReleaseTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.equals(answerRelease, "")) {
            mAnswerReleaseTextView.setText(answerRelease);
            mAnswerReleaseTextView.setVisibility(View.VISIBLE);
        } else {
            mAnswerReleaseTextView.setVisibility(View.GONE);
        }

        // set WebView
        mWVTaskGuide = (WebView) findViewById(R.id.wv_task_guide);
        // The guide HTML is wrapped between CommonUtil's body start and end fragments and loaded
        // with a null base URL, so relative links have nothing to resolve against.
        mWVTaskGuide.loadDataWithBaseURL(null, CommonUtil.getNoScriptHtmlBodyStart()
                + mtaskDetailData.getTaskGuide() + CommonUtil.getHtmlBodyEnd(), "text/html",
                "utf-8", null);
        // Single-column layout with overview mode fits the guide to the view width, because the
        // touch listener below blocks scrolling.
        mWVTaskGuide.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWVTaskGuide.getSettings().setLoadWithOverviewMode(true);
        mWVTaskGuide.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                // 吞掉滑动事件，禁止网页滚动
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        // 底部按钮
        mBtnTaskDo = (Button) findViewById(R.id.collection_foot_btn);
        // Only qualified users get the click listener. Unqualified users see a gray button with no
        // listener, and the failure dialog opens again on every refresh, which means on every
        // resume.
        if (mtaskDetailData.userQualification()) {
            mBtnTaskDo.setBackgroundColor(ContextCompat.getColor(this, R.color.task_do_btn_blue_bg));
            mBtnTaskDo.setOnClickListener(btnCollectionDoOnClickListener);
            mBtnTaskDo.setText("答题");
        } else {
            mBtnTaskDo.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.task_do_btn_gray_background));
            mBtnTaskDo.setText("答题");

            int errCode = mResult.getErrCode();
            String errMsg = mResult.getErrMsg();
            // For these two codes the server message is a "||"-separated list of task names that
            // gets rebuilt under a heading. For example, 1116 with "A||B" becomes heading + "||A、"
            // + "\nB。": the first name follows "||", later names start new lines, and each name
            // ends with an enumeration comma or, if last, a full stop.
            if ((errCode == 1115) || (errCode == 1116)) {
                String[] resultArr = errMsg.split("\\|\\|");
                if (errCode == 1115) {
                    errMsg = "抱歉！参与了以下任务的用户不可再领取本任务：";
                } else {
                    errMsg = "抱歉！本任务只对已经参与了以下任务的用户开放：";
                }
                for (int i = 0; i < resultArr.length; i++) {
                    if (i == 0) {
                        errMsg = errMsg + "||" + resultArr[i];
                    } else {
                        errMsg = errMsg + "\n" + resultArr[i];
                    }
                    if (i == (resultArr.length - 1)) {
                        errMsg = errMsg + "。";
                    } else {
                        errMsg = errMsg + "、";
                    }
                }
            }

            obtainTaskFailDialog(errMsg);
        }
    }

    /**
     * Text before the first "||" becomes the dialog title and the next segment becomes its
     * message; without "||", the whole text is the title and the message stays null.
     */
    private void obtainTaskFailDialog(final String errMsg) {
        String title = errMsg;
        String message = null;
        if (errMsg.contains("||")) {
            String[] resultArr = errMsg.split("\\|\\|");
            title = resultArr[0];
            message = resultArr[1];
        }

        showFailMsgDialog(title, message);
    }

    private void showFailMsgDialog(final String title, final String message) {
        // The dialog uses the custom fail layout and has a single dismiss button, so it blocks
        // nothing beyond being closed.
        DI.getInstance(IDialogBuilder.class).init(this) //
                .setTitle(title) //
                .setMessage(message) //
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                }) //
                .create(R.layout.collection_get_task_fail_dialog) //
                .show();
    }

    /**
     * Runs on enterTask's background thread. It uploads only when the task requires a signature, a
     * path is set and the file still exists, and otherwise returns "" so receiveTask gets an empty
     * URL.
     */
    private String uploadSignatureFile() {
        String signatureFileUrl = "";
        // The remote path is this prefix, the task id and the file name; for task 42 and sign.png
        // it is "collection-sign/android/42/sign.png".
        String bosPath = "collection-sign/android/" + Long.toString(taskId);
        if (mtaskDetailData.needUserSingFlag() && !TextUtils.isEmpty(signaturePothoPath)) { // 之前签过字
            LogHelper.log(this, "signature file path is empty!");
            File signaturePothoFile = new File(signaturePothoPath);
            if (signaturePothoFile.exists()) {
                String path = bosPath + "/" + signaturePothoFile.getName();
                signatureFileUrl = collectionFileService.uploadFileToBos(path, signaturePothoFile,
                        taskId);
            } else {
                LogHelper.log(this, "signature file not exists!");
            }
        }
        return signatureFileUrl;

    }

    private void enterTask() {
        /** 领取任务方法 **/
        final CollectionResult[] receiveResult = new CollectionResult[1];
        DI.getInstance(IEasyAsyncTaskWithUI.class) //
                .setHost(this) //
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(final IExecutionControl control)
                            throws Exception {
                        // The signature upload and the JSON serialization of the agreement data
                        // must finish before receiveTask, because both are sent with it.
                        String signatureFileUrl = uploadSignatureFile();
                        String userAuthorizationInfoStr = JacksonUtil.objToStr(userAuthorizationInfo);
                        receiveResult[0] = collectionService.receiveTask(taskId, baseInfoAnswer, userAuthorizationInfoStr, signatureFileUrl, control);
                        return null;
                    }
                }) //
                .setWorkingMessage("正在领取任务") //
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int resultCode) {
                        // The signature file is deleted whatever the outcome. signaturePothoPath
                        // still points at it, so a later upload is skipped because exists() is
                        // false.
                        deleteSignatureFile();
                        // The outcome is read from the receive result set by the background step;
                        // a failed step leaves it null.
                        CollectionResult result = receiveResult[0];
                        // Starting the task needs three things: the background step succeeded, a
                        // result was stored, and the server error code is 0.
                        if (resultCode == OnFinishListener.FINISH_STATE_SUCCESS && result != null && result.getErrCode() == 0) {
                            startTaskDo();
                        } else {
                            // Without a result the fallback text is used; the server message or
                            // the fallback becomes the dialog title, and the second argument
                            // becomes its message.
                            String errmsg="抱歉！\n"+(result != null ? result.getErrMsg() : "领取任务失败");
                            showFailMsgDialog(errmsg, "请选择其他采集项目，谢谢！");
                        }

                    }
                }).execute();
    }

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            int curStatus =  ContextCompat.checkSelfPermission(this, permission);
            if (curStatus != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取这个任务需要授权的权限
     */
    private ArrayList<String> getRequirePermissions() {
        // Server permission names are mapped to platform permission strings by
        // CommonUtil.getPermission. Names that map to empty are logged and dropped, so they never
        // block the task.
        ArrayList<String> permissions = mtaskDetailData.getDevicePermission();
        ArrayList<String> needPermissions = new ArrayList<>();

        for (String permission : permissions) {
            String permissionStr = CommonUtil.getPermission(permission);
            if (!TextUtils.isEmpty(permissionStr)) {
                needPermissions.add(permissionStr);
            } else {
                LogHelper.log(this, permission + " get permission empty!");
            }
        }

        return needPermissions;
    }

    /**
     * 检查授权状态，并请求未授权项目
     * @return 如果有未授权且正在请求的，就返回false， 没有请求的返回true
     */
    private boolean checkPermission() {
        // With nothing required, or everything already granted, it returns true without asking.
        // Otherwise the whole required list is requested, including the granted ones, and false
        // stops the click; the user must press the button again after granting.
        ArrayList<String> permissions = getRequirePermissions();

        int size = permissions.size();
        boolean hasGrant = true;
        if (size > 0) {
            String[] permission = permissions.toArray(new String[size]);
            hasGrant = checkPermissionAllGranted(permission);
            if (!hasGrant) {
                ActivityCompat.requestPermissions(this, permission, TASK_PERMISSION_REQUEST_CODE);
            }
        }

        return hasGrant;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasGrant = true;
        String message = "请授予该任务必要的权限，否则无法答题";
        if (TASK_PERMISSION_REQUEST_CODE == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasGrant = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[i])) {
                        message = "请授予该任务必要的权限，否则无法答题";
                    } else {
                        message = "请授予该任务必要的权限，否则无法答题，请到【后勤处】-【权限管理】进行设置";
                    }
                }
            }
        }

        if (hasGrant) {
            // Granting does not resume the flow automatically, so the toast asks the user to press
            // the answer button again.
            SysFacade.showToast("授权成功，重新点击【答题】进入答题页～", Toast.LENGTH_LONG );
        } else {
            SysFacade.showToast(message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Order of the gates: permissions first; then, if authorization is needed, the agreement
     * dialog leads to signature, basic info or receiving. Otherwise basic info comes next, and if
     * that is not needed, an already received task goes to face recheck or straight to answering,
     * while a new one is received through enterTask.
     */
    private View.OnClickListener btnCollectionDoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            LogHelper.log(this, "task do button clicked: " + Long.toString(taskId));

            // 检查权限，如果有未授权且正在请求的，就返回false
            boolean hasAllPermission = checkPermission();
            if (!hasAllPermission) {
                return;
            }

            if (needAuth) {
                LayoutInflater inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view =inflater.inflate(R.layout.dialog_user_portal, null);
                WebView webViewAgreement = (WebView)view.findViewById(R.id.wv_user_protal);
                // getAgreement gives the server's agreement HTML or the built-in text, loaded as
                // UTF-8 HTML.
                webViewAgreement.loadData(getAgreement(),"text/html; charset=UTF-8",null);
                String positiveMsg = "同意协议";
                // The button text only changes the label; the listener below checks the same
                // signature flag again to choose the next screen.
                if (mtaskDetailData.needUserSingFlag()) {
                    positiveMsg = "同意，去签名";
                }
                final Dialog dialog = DI.getInstance(IDialogBuilder.class).init(CollectionTaskInfoActivity.this) //
                        .setTitle("用户须知") //
                        .setContentView(view)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }) //
                        .setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                // These three values are recorded when the user accepts, and sent
                                // later with the receive request; the device model comes from the
                                // system service's device-info map.
                                userAuthorizationInfo.put("time", TimeUtil.getNowDateTime());
                                userAuthorizationInfo.put("user_authorization_id", mtaskDetailData.getUserAuthorizationId());
                                userAuthorizationInfo.put("mobile_model", SysFacade.getSystemServiceManager().getDeviceInfo().get("MODEL"));

                                // The agreement branch does not check userReceiveFlag or
                                // needFaceAuth here; after a signature, onActivityResult chooses
                                // between basic info and enterTask.
                                if (mtaskDetailData.needUserSingFlag()) {
                                    startSignaturePad();
                                } else if (needBasicInfo) {
                                    startTaskBasicInfoDo();
                                } else {
                                    enterTask();
                                }
                                dialog.dismiss();
                            }
                        }) //
                        .create();
                dialog.show();
                // 调整对话框大小
                Window dialogWindow = dialog.getWindow();
                Display display = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.height = (int) (display.getHeight() * 0.8); // 高度设置为屏幕的0.8
                lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                dialogWindow.setAttributes(lp);

            } else {
                if (needBasicInfo) {
                    startTaskBasicInfoDo();
                } else {
                    // userReceiveFlag means the task was already received, so receiving again is
                    // skipped; face recheck runs first only when the server asks for it.
                    if (mtaskDetailData.userReceiveFlag()) {
                        if (needFaceAuth) {
                            startReCheckFace();
                        } else {
                            startTaskDo();
                        }
                    } else {
                        enterTask();
                    }
                }
            }
        }
    };

    private void startTaskDo() {
        Intent taskDoIntent = new Intent();
        // Optional-style tasks get only the task id. The other two answer screens also get the
        // full CollectionTaskDetail under BASE_INFO and differ only by the multi-device flag.
        if (mtaskDetailData.isOptionalFlag()) {
            taskDoIntent.setClass(this, CollectionPageOptionalActivity.class);
            taskDoIntent.putExtra(TASK_ID, taskId);
            startActivityForResult(taskDoIntent, ACTION_TASK_DO);
        } else {
            if(mtaskDetailData.isMultiDeviceControl()) {
                taskDoIntent.setClass(this, CollectionTaskMultiDeviceDoActivity.class);
            } else {
                taskDoIntent.setClass(this, CollectionTaskDoActivity.class);
            }
            taskDoIntent.putExtra(TASK_ID, taskId);
            taskDoIntent.putExtra(BASE_INFO, mTaskDetail);
            startActivityForResult(taskDoIntent, ACTION_TASK_DO);
        }
    }

    /**
     * The signature screen returns the saved image path as its "message" extra, which
     * onActivityResult stores in signaturePothoPath.
     */
    private void startSignaturePad() {
        Intent signatureIntent = new Intent();
        signatureIntent.setClass(this, CollectionSignatureActivity.class);
        startActivityForResult(signatureIntent, ACTION_SIGNATURE_DO);
    }

    /**
     * The basic-info screen gets the question payload, the face-check flag, the task id and
     * pro_id; its returned "message" becomes baseInfoAnswer, which is sent when receiving.
     */
    private void startTaskBasicInfoDo() {
        Intent basicInfoIntent = new Intent();
        basicInfoIntent.setClass(this, CollectionBasicInfoDoActivity.class);
        basicInfoIntent.putExtra(BASE_INFO, mtaskDetailData.getBasicInfo());
        basicInfoIntent.putExtra(NEED_FACE_AUTH, needFaceAuth);
        basicInfoIntent.putExtra(TASK_ID, taskId);
        basicInfoIntent.putExtra("pro_id", mProId);
        startActivityForResult(basicInfoIntent, ACTION_BASIC_INFO_DO);
    }

    /**
     * Only RESULT_OK with a non-null "message" counts as passing; onActivityResult then opens the
     * answer screen directly without receiving again.
     */
    private void startReCheckFace() {
        Intent basicInfoIntent = new Intent();
        basicInfoIntent.setClass(this, CollectionReCheckFaceActivity.class);
        basicInfoIntent.putExtra(TASK_ID, taskId);
        basicInfoIntent.putExtra("pro_id", mProId);
        startActivityForResult(basicInfoIntent, ACTION_RECHECK_FACE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        String message = null;
        if ((bundle != null) && (bundle.get("message") != "")) {
            message = bundle.getString("message");
        }
        switch (requestCode) {
            case ACTION_BASIC_INFO_DO:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (message != null) {
                            baseInfoAnswer = message;
                            enterTask();
                        } else {
                            SysFacade.showToast("基础题未答");
                        }
                        break;
                    case Activity.RESULT_FIRST_USER:
                        if (message != null) {
                            SysFacade.showToast(message);
                        }
                        break;
                    default:
                        // Any other basic-info result, such as a cancel, deletes a signature taken
                        // earlier in this flow.
                        deleteSignatureFile();
                        break;
                }
                break;
            case ACTION_TASK_DO:
                switch (resultCode) {
                    // This error code from CollectionTaskDoActivity is checked for every
                    // ACTION_TASK_DO return, whichever of the three answer screens was opened.
                    case CollectionTaskDoActivity.RESULT_ERROR:
                        if (message != null) {
                            SysFacade.showToast("获取题目失败，原因:" + message, Toast.LENGTH_LONG);
                        }
                        break;
                }
                break;
            case ACTION_SIGNATURE_DO:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (message != null) {
                            // After a signature, the flow goes on like an accepted agreement
                            // without signing: basic info when needed, otherwise receiving.
                            signaturePothoPath = message;
                            if (needBasicInfo) {
                                startTaskBasicInfoDo();
                            } else {
                                enterTask();
                            }
                        } else {
                            SysFacade.showToast("签名文件未保存");
                        }
                        break;
                    case Activity.RESULT_FIRST_USER:
                        if (message != null) {
                            SysFacade.showToast(message);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case ACTION_RECHECK_FACE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (message != null) {
                            startTaskDo();
                        } else {

                            SysFacade.showToast("人像认证未通过");
                        }
                        break;
                    case Activity.RESULT_FIRST_USER:
                        if (message != null) {
                            SysFacade.showToast(message);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void deleteSignatureFile() {
        // Deletes only an existing regular file. The path field is left as it is, so repeated
        // calls do nothing further.
        if (!TextUtils.isEmpty(signaturePothoPath)) {
            File signatrueFile = new File(signaturePothoPath);
            if (signatrueFile.exists() && signatrueFile.isFile()) {
                signatrueFile.delete();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTaskInfo();
    }

    @Override
    public void finish() {
        // The caller always gets RESULT_OK, however this screen is left, and the signature file is
        // removed before the activity closes.
        setResult(Activity.RESULT_OK);
        deleteSignatureFile();
        super.finish();
    }

    public void closeWs() {
        // Runs after every successful load. For multi-device tasks it closes the shared websocket
        // client when one exists and is connected; getInstance may return null, which is checked.
        if(mtaskDetailData.isMultiDeviceControl()) {
            CollectionWSClient wsClient = CollectionWSClient.getInstance(null, null);
            if (wsClient != null && wsClient.isConnected()) {
                wsClient.close();
            }
        }
    }

    private String getAgreement() {
        String agreementDialog;
        // A non-empty server agreement is used as is. Otherwise a built-in HTML agreement is
        // shown, whose trailing style block hides some popup and vm elements and left-aligns
        // paragraphs.
        if(userPortal.equals("")){
            agreementDialog = "蓝鲸评测保密协议<br/>" +
                    "<p>欢迎您为蓝鲸评测（以下简称“本公司”）提供服务！您应当阅读并遵守《蓝鲸评测保密协议》（以下简称“本协议”）。请您务必审慎阅读、充分理解各条款内容，特别是免除或者限制责任的条款，以及某项服务的单独协议，并选择接受或不接受。除非您已阅读并接受本协议所有条款，否则您无权开始申请任务。您为本公司提供服务的行为即视为您已阅读并同意上述协议的约束。如果您未满18周岁，请在法定监护人的陪同下阅读本协议，并特别注意未成年人使用条款。<p>" +
                    "根据《中华人民共和国反不正当竞争法》和国家、地方有关规定，就企业技术秘密和商业秘密保护达成如下协议：</p>" +
                    "<p>第一条 本协议所述之本公司商业秘密，包括（但不限于）：</p>" +
                    "<p>1.    技术秘密：包括但不限于本公司现有的、以及正在开发或构思之中的软件产品的系统设计、实现算法、源程序、目标程序等方面的信息；以及有关产品的经验公式、实验数据、结果分析等；以上技术秘密包括本公司客户提供的，本公司承诺有保密责任的第三方的技术秘密。</p>" +
                    "<p>2.\t商业秘密：包括但不限于本公司的业务计划、开发计划、销售计划、招投标方案、财务情况、管理方法、内部业务规程以及供应商、经销商和客户资料等业务活动信息，以上商业秘密包括本公司客户提供的，本公司承诺有保密责任的第三方的商业秘密。</p>" +
                    "<p>3.\t您在受聘于本公司期间，为履行自己的职务或主要是利用本公司物质技术条件所完成的或者所构想的所有研究、开发成果。</p>" +
                    "<p>4.\t您因职务上的需要所持有或保管的一切记录有本公司秘密的文件、资料、笔记、报告、信件、传真、磁带、仪器、电脑以及其他任何形式的载体均归本公司所有，无论这些信息是否有商业价值；</p>" +
                    "<p>第二条 您于在职期间获得或制作的本公司的商业秘密，在劳动合同关系存续期间和终止之后，您均应承认本公司因投资、培训和提供创造机会而对这些商业秘密享有所有权。</p>" +
                    "<p>第三条 您保证保守在职期间因工作信任关系获得、交换的上述本公司商业秘密信息（无论这些商业秘密信息是不是由您本人开发出来的）。除非得到本公司明确指示或因业务需要并按照相应程序向应该知道上述内容的本公司的其他职员或本公司的外部业务者如供应商、销售商进行保密交流外，不得有以下行为：</p>" +
                    "<p>1.\t您直接或间接地向本公司内部、外部的无关人员泄露；</p>" +
                    "<p>2.\t您为自己利益使用或计划使用；</p>" +
                    "<p>3.\t您复制或公开包含本公司商业秘密的文件或文件副本；</p>" +
                    "<p>4.\t您对因工作所保存、接触的有关本公司或本公司客户的文件，未经许可超出工作范围使用。</p>" +
                    "<p>上述义务在受聘期间及聘用期终止之后两年内（离职之日起）均有效，除非上述秘密信息为公众所知。</p>" +
                    "<p>第四条 您同意并理解，您在本公司任职期间执行本单位的任务或者主要是利用本公司的物质技术条件完成的职务作品，其知识产权归属于本公司（双方另有约定除外）。您应尊重并保护本公司之知识产权。您有权在有关技术成果文件上写明自己是技术成果完成者的权利和取得荣誉证书、奖励的权利。</p>" +
                    "<p>上述“执行本单位的任务”是指：</p>" +
                    "<p>1.\t针对本职工工作中明确指定的开发目标所开发的，或者是从事本职工工作活动所预见的结果或者自然的结果；</p>" +
                    "<p>2.\t履行本公司交付的本职工作之外的任务所作出的技术成果；</p>" +
                    "<p>3.\t退职、退休或者调动工作后一年内做出的，继续承担本公司的科学研究和技术开发课题或者履行原岗位的职责。调动工作的人员既执行了本公司原安排的任务，又利用了所在单位的物质技术条件所完成的技术成果，本公司有权与其所在单位合理分享。上述“物质技术条件”，是指明资金、设备、零部件、原材料或者不对外公开的技术资料、技术情报等。</p>" +
                    "<p>第五条 本公司商业秘密信息的部分或个别要素虽被公知但未产生使该信息的其它部分或整体成为公知知识从而破坏其价值，对于这种部分或个别要素为公知但不影响其仍属秘密的信息，您同意承担保密义务，不得使用这些信息，或诱导第三人通过收集公开信息以整理出本公司商业秘密，并以此证明该商业秘密已不存在。</p>" +
                    "<p>第六条 您同意在聘用期内决不直接地或者间接地从事同本公司业务具有竞争性的业务，决不向本公司竞争对手提供（无论是直接的或是间接的）咨询性、顾问性服务。您同意不直接或间接地劝诱或帮助他人劝诱本公司内掌握商业秘密的职员离开本公司。您同意在劳动合同终止后两年内不会组建、参与组建或受聘于与本公司研究开发同类产品或经营同类业务的竞争企业。对于离职人员，如果其能证明由履行本条义务而使您损失了额外的劳动收入，本公司应在上述年限内向其支付补偿金。</p>" +
                    "<p>第七条 您同意，聘用期因某种原因终止时，应立即向本公司移交所有自己掌握的包含有本公司商业秘密的文档、记录、笔记、提纲、数据、源程序、目标程序及任何其他材料，并办妥有关手续。</p>" +
                    "<p>第八条 您违反本协议规定义务，未造成任何损失的，要扣罚您工资，并予以开除；给公司造成损失的，除按照公司规定予以开除外，还需承担由此引发的民事责任，行政责任，以及刑事责任。</p>" +
                    "<p>第九条 适用法律及争议解决：</p>" +
                    "<p>1\t本协议将适用中华人民共和国的管辖及解释。</p>" +
                    "<p>2\t由本协议引起或与本协议有关的一切争议，包括有关其有效性或终止的任何问题，应由双方通过协商解决，协商不成，任何一方可将争议提交给北京仲裁委员会根据其现行仲裁规则进行仲裁解决。仲裁裁决是终局性的，对双方均有约束力。正在进行仲裁时，除争议的事项外，双方仍应继续行使各自在本协议项下的其他权利并履行各自在本协议项下的其他义务。</p>" +
                    "<p>第十条 其他</p>" +
                    "<p>未经另外一方的事先书面同意，任何一方不得向任何第三方披露 ：</p>" +
                    "<p>(i)\t本协议的存在和目的；</p>" +
                    "<p>(ii)\t本协议的条款和条件；</p>" +
                    "<p>(iii)\t双方对拟定项目和保密信息进行商讨的事实，或双方对保密信息进行分享的事实，除双方另外书面同意外，或者除了根据适用法律法规、股票交易规则、或任何政府部门或法院的命令而须进行的披露外，但条件是需要履行披露义务的一方应把要求披露的情况事先通知另一方且仅在被要求披露的范围内进行披露。</p>" +
                    "<p>第十一条 本协议适用于在本公司工作的全体员工，包括正式员工、试用期员工、临时聘用人员、兼职人员、蓝鲸评测平台用户及合作开发人员等。</p>" +
                    "<style>.js-popup-cancel {display: none}p {text-align: left}.vm {display: none}</style>";
        }else{
            agreementDialog=userPortal;
        }

        return agreementDialog;

    }

}
