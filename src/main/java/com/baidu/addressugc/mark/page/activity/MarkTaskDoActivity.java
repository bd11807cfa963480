/*
 * Loads one page of a mark task in the background, builds one fragment tab per step of that page,
 * and hosts those tabs through MarkPageFragmentController. The controller exists only after the
 * page detail has loaded, and navPrev, save, submit and onActivityResult all go through it. Saving
 * a step validates the current fragment, stores its inputs in the shared MarkTaskUserInputManager,
 * uploads files that still lack a remote value, and then moves forward. Submitting first checks
 * the barcode when the project asks for one, then saves, uploads, and sends the answers JSON built
 * from every saved input. Fields such as submitResult, validBarcodeBool and jsonObj are written on
 * background threads and read in the finish callbacks on the UI thread.
 */
package com.baidu.addressugc.mark.page.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.model.MarkResult;
import com.baidu.addressugc.mark.page.fragment.MarkPageFragment;
import com.baidu.addressugc.mark.page.fragment.MarkPageFragmentController;
import com.baidu.addressugc.mark.page.manager.MarkResponseConverter;
import com.baidu.addressugc.mark.page.manager.MarkTaskUserInputManager;
import com.baidu.addressugc.mark.page.model.MarkPageDetail;
import com.baidu.addressugc.mark.page.model.MarkPageStep;
import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkFileUserInput;
import com.baidu.addressugc.mark.task.model.MarkTask;
import com.baidu.addressugc.tasks.steptask.model.StepEventObject;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity Host，主要实现承载Fragment 功能
 */

public class MarkTaskDoActivity extends AbstractAddressUGCActivity {

    /**
     * Result code set when the loaded page detail is not valid; the accompanying intent carries
     * the detail's log under "message".
     */
    public static final int RESULT_ERROR = 233503;
    /**
     * Key under which each step's MarkPageStep is stored in its fragment's argument bundle.
     */
    public static final String STEP_ARG_TAG = "step_arguments";
    /**
     * Reset to true at the start of submit and set to false in the background when validBarcode
     * fails; the submit finish listener checks it before it looks at submitResult.
     */
    public boolean validBarcodeBool = true;
    /**
     * Filled from "error_msg" when addBarcode answers with a nonzero error code; here it is only
     * logged.
     */
    public String barcodeErrorMsg = "";
    /**
     * Last response from addBarcode, read later by popDialog and by the posted UI runnable that
     * fills the barcode text.
     */
    public JSONObject jsonObj;

    /**
     * Read from the "mark_id" extra; it is passed to every service call and copied into every
     * step.
     */
    private Long mMarkId;
    /**
     * Read from the "mark_info" extra; its done page count is refreshed from the loaded detail,
     * and it is handed to each fragment and to any newly opened page.
     */
    private MarkTask mTaskInfo;
    /**
     * Read from the "page_id" extra. "0" selects the getTaskPageDetail overload without a page id,
     * and after a successful submit or return it makes the activity open a fresh instance with
     * "0".
     */
    private String pageId;
    // 标注任务页面
    private MarkPageDetail mMarkPageDetail = new MarkPageDetail();
    // fragment的管理器，主要用于切换fragment显示，监听数据变化等
    private MarkPageFragmentController mFragmentController;
    // fragment 集合
    private List<FragmentTabData> mFragmentTabDataList;
    // 访问webservice 的类
    private MarkTaskService mService = new MarkTaskService();
    // 任务提交返回信息
    private MarkResult submitResult;
    // 用户输入管理
    private MarkTaskUserInputManager userInputManager;
    // 宿主事件端口
    private IEventPort<EventObject> hostEventPort = new EventPort<EventObject>();
    // 用户反馈转换
    private MarkResponseConverter responseConverter;

    /**
     * Taken from the page detail; 0 makes validBarcode return true at once, and any other value
     * makes submit require the barcode check.
     */
    private int barCodeFlag;
    /**
     * Taken from the page detail and passed to addBarcode.
     */
    private String mProjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the three extras directly from getExtras, so the launching intent must carry a
        // bundle holding them.
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "onCreate");

        Intent intent = getIntent();
        mMarkId = (Long) intent.getExtras().getSerializable("mark_id");
        mTaskInfo = (MarkTask) intent.getExtras().getSerializable("mark_info");
        pageId = (String) intent.getExtras().getSerializable("page_id");
        // The input manager is a shared instance; initUserInput runs once per activity creation,
        // before any step can save into it.
        userInputManager = MarkTaskUserInputManager.getInstance();
        userInputManager.initUserInput();
        responseConverter = new MarkResponseConverter();

        // Loading is asynchronous, so mFragmentController stays null until the loader's UI
        // callback has run.
        initPageDetail();
    }

    /**
     * 初始化页面详情信息
     */
    private void initPageDetail() {
        LogHelper.log(this, "init page detail");
        // The background part fetches the detail and the returned callback builds the UI on the UI
        // thread. If the fetch throws, the exception is logged and the activity finishes with no
        // callback to run.
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            IExecutionControl control) throws Exception {
                        try {
                            // 获取页面详情
                            if (pageId.equals("0")) {
                                // A page id of "0" uses the overload without a page id; any other
                                // value requests that specific page.
                                mMarkPageDetail = mService.getTaskPageDetail(
                                        mMarkId, control);

                            } else {
                                mMarkPageDetail = mService.getTaskPageDetail(
                                        mMarkId, pageId, control);
                            }
                            // Project id and barcode flag are captured here so that a later submit
                            // can use them.
                            mProjectId = mMarkPageDetail.getProjectId();
                            barCodeFlag = mMarkPageDetail.getBarcodeProjectFlag();
                        } catch (Exception e) {
                            LogHelper.log(e);

                            finish();
                            return null;
                        }

                        // The UI callback first rejects an invalid detail. It then copies the done
                        // page count into the task info and builds the tab data before creating
                        // the controller. The controller is created with start tab 0 and container
                        // fl_host_container, bound to this activity, and switched to tab 0. The
                        // tab list must exist before the controller is built.
                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                // For an invalid detail the activity finishes with RESULT_ERROR
                                // before any tab or controller is created.
                                if (!mMarkPageDetail.getValid()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("message",
                                            mMarkPageDetail.getLog());
                                    setResult(
                                            MarkTaskDoActivity.RESULT_ERROR,
                                            intent);
                                    finish();
                                    return;
                                }
                                // 任务完成数目从页面详情中获取

                                mTaskInfo.setDonePageCount(mMarkPageDetail
                                        .getDonePageCount());

                                // 初始化数据，生成fragment tab
                                initFragmentData();

                                // 初始化fragment 管理器，并传入fragment 数据
                                mFragmentController = new MarkPageFragmentController(
                                        getSupportFragmentManager(),
                                        mFragmentTabDataList, 0,
                                        R.id.fl_host_container);
                                // 绑定宿主Activity
                                mFragmentController
                                        .bind(MarkTaskDoActivity.this);

                                // 默认进入第一步
                                mFragmentController.switchTab(0);

                            }
                        };
                    }

                }).setWorkingMessage("正在初始化任务").execute();
    }

    /**
     * 生成多个fragment数据
     * 
     * @throws JSONException
     */
    private void initFragmentData() throws JSONException {
        // 生成多个fragment
        mFragmentTabDataList = new ArrayList<FragmentTabData>();
        // 每个步骤中的问题id
        ArrayList<ArrayList<Integer>> steps = mMarkPageDetail.getSteps();
        // 存放所有的问题，map是为了便于查询
        Map<Integer, MarkQuestion> questionsMap = mMarkPageDetail
                .getQuestions();
        // 总的步骤数
        int stepCount = steps.size();
        // 循环步骤数后，首先取出问题
        for (int i = 0; i < stepCount; i++) {
            // A TreeMap keyed by question id keeps each step's questions in ascending id order,
            // whatever the order in the step list. Repeated ids collapse into one entry: a step
            // listing [7, 3, 7] yields entries 3 and 7. An id missing from the question map is
            // stored with a null value.
            TreeMap<Integer, MarkQuestion> pageQuestions = new TreeMap<Integer, MarkQuestion>();

            // 当前步骤中存在的question id
            ArrayList<Integer> stepQuestionIds = steps.get(i);
            // Only the ids listed for step i are copied, so each fragment sees just its own subset
            // of the page's questions.
            for (Integer id : stepQuestionIds) {
                // 将批量任务的部分问题放入当前步骤
                pageQuestions.put(id, questionsMap.get(id));
            }

            // 定义fragment展示的实体信息
            MarkPageStep stepDetail = new MarkPageStep();
            // Every step shares the same mark id, brief and page id; stepId is the loop index and
            // stepCount the total, so three steps get stepIds 0, 1 and 2, each with stepCount 3.
            stepDetail.markId = mMarkId;
            stepDetail.brief = mMarkPageDetail.getBrief();
            // 页面id
            stepDetail.pageId = mMarkPageDetail.getPageId();
            stepDetail.questions = pageQuestions;
            stepDetail.stepId = i;
            stepDetail.stepCount = stepCount;
            // The step description and the task info travel to the fragment as serializable
            // arguments, under STEP_ARG_TAG and "mark_info".
            Bundle fragmentArg = new Bundle();
            fragmentArg.putSerializable(STEP_ARG_TAG, stepDetail);

            fragmentArg.putSerializable("mark_info", mTaskInfo);
            // 加入到Fragment数据集合
            FragmentTabData fragmentTabData = new FragmentTabData(i,
                    MarkPageFragment.class, this.getClass(), fragmentArg);

            // The tab id passed above equals the step index. Tab ids therefore run 0, 1, 2 and so
            // on, which navPrev and navNextAction treat as consecutive.
            mFragmentTabDataList.add(fragmentTabData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 初始化布局
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // The controller later places fragments into fl_host_container, so that container is
        // expected in this layout.
        setContentView(R.layout.demo_activity_task_host);
    }

    /**
     * From a tab above 0 it returns to the tab recorded in the jumping map for the current tab
     * when that entry exists and is non-negative, and otherwise to the previous tab. Example:
     * saving on tab 2 stores map[3] = 2, so going back from tab 3 switches to tab 2.
     */
    public void navPrev() {
        int currentTabId = mFragmentController.getSelectedTabId();
        if (currentTabId > 0) {
            if (mFragmentController.getFragmentJumpingMap().containsKey(
                    currentTabId)
                    && mFragmentController.getFragmentJumpingMap().get(
                            currentTabId).intValue() >= 0) {
                mFragmentController.switchTab(mFragmentController
                        .getFragmentJumpingMap().get(currentTabId));
            } else {
                // 将当前tabId减1,切换tab
                mFragmentController.switchTab(currentTabId - 1);
            }
            // The entry for the tab just left is reset to -1, so a later back from that tab falls
            // back to currentTabId - 1 unless a new save records a jump again.
            mFragmentController.getFragmentJumpingMap().put(currentTabId, -1);
        } else {
            LogHelper.log(this, "backPressed");
            // On the first tab, back leaves the activity. The "backPressed" event carries the
            // current fragment, and finish then fires its own "finish" event, so listeners receive
            // both events in that order.
            hostEventPort.fireEvent(new StepEventObject(this, "backPressed",
                    mFragmentController.getCurrentFragment()));
            finish();

        }
    }

    public void save() {

        // Validation of the visible step comes first; when it fails, validateUserInputs has
        // already shown the message and nothing is saved.
        boolean validSave = validateUserInputs(mFragmentController
                .getSelectedTabId());
        if (validSave) {
            // The timeout value is 30 * 60 * 1000 = 1,800,000, the same value submit uses.
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost(this)
                    .setTimeout(30 * 60 * 1000)
                    .setBackgroundRunnable(new IBackgroundRunnable() {

                        @Override
                        public ICallbackRunnable runOnBackgroundThread(
                                IExecutionControl control) throws Exception {
                            // 获取每个当前fragment中的内容，统一保存起来
                            userInputManager
                                    .saveUserInputMap(collectCurrentFragmentUserInputs());

                            saveFile(control);

                            return null;
                        }

                    }).setWorkingMessage("正在保存").setFailureMessage("保存失败了>_<")
                    .setOnFinishListener(new OnFinishListener() {

                        @Override
                        public void onFinish(int state) {
                            LogHelper.log(this, "save on finish state: "
                                    + state);

                            getResponseAnswer();
                            // Only a successful save moves forward; a cancel shows a toast, and
                            // other failure states leave the message to the failure text set
                            // above.
                            if (state == FINISH_STATE_SUCCESS) {

                                // 切换到下一页
                                int currentTabId = mFragmentController
                                        .getSelectedTabId();
                                int tabCount = mFragmentController.getTabCount();

                                navNextAction(currentTabId, tabCount);
                            } else if (state == FINISH_STATE_CANCEL) {
                                SysFacade.showToast("您已取消了保存");
                            }
                        }
                    }).execute();

        }
    }

    /**
     * 移动到下一页
     * 
     * @param currentTabId 当前页
     * @param tabCount 总页数
     */
    private void navNextAction(int currentTabId, int tabCount) {

        // The current tab is recorded as the jump source of the next tab so that navPrev can
        // return to it. On the last tab nothing happens: with tabCount 3 and current tab 2,
        // nextTabId 3 fails the check.
        int nextTabId = currentTabId + 1;
        if (nextTabId < tabCount) {
            mFragmentController.getFragmentJumpingMap().put(nextTabId,
                    currentTabId);
            mFragmentController.switchTab(nextTabId);
        }
    }

    /**
     * 文件临时上传
     * 
     * @param control 执行控制
     */
    public void saveFile(IExecutionControl control) {

        // The first pass only counts entries whose value is null or empty and whose local file is
        // longer than 1000 bytes; the count sets each upload's share of progress.
        List<IMarkUserInput> userInputList = userInputManager
                .getAllUserInput();

        int imgNeedUpload = 0;
        for (IMarkUserInput userInput : userInputList) {

            if (userInput.isFile()) {

                for (Map.Entry<File, String> temp : ((MarkFileUserInput) userInput)
                        .getFileList()) {
                    // TextUtils.isEmpty is true for both null and "", so either makes an entry
                    // count as pending here.
                    if ((TextUtils.equals(temp.getValue(), "") || TextUtils
                            .isEmpty(temp.getValue()))
                            && (temp.getKey()).length() > 1000) {
                        ++imgNeedUpload;
                    }

                }
            }
        }

        // When the count is zero, the upload pass is skipped entirely, including pending entries
        // whose files are 1000 bytes or shorter.
        if (imgNeedUpload > 0) {

            for (IMarkUserInput userInput : userInputList) {
                if (userInput.isFile()) {

                    // The second pass uploads every entry whose value is null or empty, whatever
                    // the file's length.
                    for (Map.Entry<File, String> temp : ((MarkFileUserInput) userInput)
                            .getFileList()) {

                        if (TextUtils.equals(temp.getValue(), "")
                                || TextUtils.isEmpty(temp.getValue())) {

                            // Each upload gets an equal share of the progress range; with 4
                            // counted files, each share is 100f / 4 = 25.
                            IExecutionControl splitControl = control
                                    .getSplitControl(100f / imgNeedUpload);

                            LogHelper.log(this, "need upload");
                            List<File> tempFiles = new ArrayList<File>();
                            tempFiles.add(temp.getKey());
                            // Files are uploaded one at a time, with a single retry when the first
                            // attempt returns no entry or an empty value.
                            List<Map.Entry<File, String>> files = new MarkTaskService()
                                    .uploadFile(tempFiles, splitControl);

                            if (files.size() == 0
                                    || TextUtils.equals(files.get(0).getValue(),
                                            "")) {
                                LogHelper.log(this, "reupload file");
                                files = new MarkTaskService().uploadFile(
                                        tempFiles, splitControl);
                            }

                            if (files.size() != 0
                                    && !TextUtils.equals(files.get(0)
                                            .getValue(), "")) {
                                // The returned remote value is stored in the entry itself; a
                                // failure after the retry only logs and leaves the entry empty.
                                temp.setValue(files.get(0).getValue());
                            } else {
                                LogHelper.log(this, "server error, upload fail");
                            }

                        }

                    }
                }
            }
        }

        // Progress is completed only when a control is present and the task was not cancelled.
        if (control != null && !control.isCancelled()) {

            control.publishProgress(100f, null);
        }

    }

    /**
     * 提交完成，删除本地已上传的图片
     */
    private void deleteUploadedFile() {
        // Only entries whose value is neither empty nor the text "null" are collected, so only
        // files that received a remote value are deleted.
        List<IMarkUserInput> userInputList = userInputManager
                .getAllUserInput();
        List<File> files = new ArrayList<File>();
        for (IMarkUserInput userInput : userInputList) {

            if (userInput.isFile()) {
                for (Map.Entry<File, String> temp : ((MarkFileUserInput) userInput)
                        .getFileList()) {
                    if (!TextUtils.equals(temp.getValue(), "null")
                            && !TextUtils.equals(temp.getValue(), "")
                            && !TextUtils.isEmpty(temp.getValue())) {
                        files.add(temp.getKey());
                    }
                }
            }
        }
        for (File f : files) {
            // Deletion is attempted only for existing regular files, and the result of delete is
            // not checked.
            if (f.exists() && f.isFile()) {
                f.delete();
                LogHelper.log(this, "delete file:" + f.getName());
            }
        }

    }

    /**
     * 获取当前显示Fragment 的用户输入
     * 
     * @return 问题id与用户输入的映射
     */
    private Map<Integer, IMarkUserInput> collectCurrentFragmentUserInputs() {

        // The result maps question ids to the inputs of the fragment the controller currently
        // shows.
        return mFragmentController.getCurrentPageInput();
    }

    /**
     * 提交任务，更新界面
     */
    public void submit() {

        // As in save, the visible step must pass validation before anything runs in the
        // background.
        boolean validSubmit = validateUserInputs(mFragmentController
                .getSelectedTabId());
        // Cleared on every submit so that a barcode failure from an earlier attempt does not
        // affect this one.
        validBarcodeBool = true;
        if (validSubmit) {
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost(this)
                    .setTimeout(30 * 60 * 1000)
                    .setBackgroundRunnable(new IBackgroundRunnable() {

                        @Override
                        public ICallbackRunnable runOnBackgroundThread(
                                IExecutionControl control) throws Exception {
                            // The barcode check runs before anything is saved. When it fails, the
                            // background step ends here without saving, uploading or submitting.
                            if (!validBarcode(control)) {
                                // 图片上传或条形码有误
                                validBarcodeBool = false;
                                return null;
                            }
                            // 获取每个当前fragment中的内容，统一保存起来
                            userInputManager
                                    .saveUserInputMap(collectCurrentFragmentUserInputs());

                            // Files are uploaded before the answers are built, so entries that
                            // upload here carry their remote value in the JSON.
                            saveFile(control);
                            // The answer JSON covers every question of the page, not just the
                            // current step.
                            submitResult = mService.submit(mMarkId,
                                    mMarkPageDetail.getPageId(),
                                    getResponseAnswer(), control);
                            return null;
                        }

                    }).setWorkingMessage("正在提交")
                    .setOnFinishListener(new OnFinishListener() {

                        @Override
                        public void onFinish(int state) {

                            // Success with a failed barcode check is handled first; only after
                            // that is submitResult examined.
                            if (state == FINISH_STATE_SUCCESS
                                    && !validBarcodeBool) {
                                // 调用pop方法显示弹窗
                                try {
                                    popDialog();
                                } catch (JSONException e) {

                                    SysFacade.showToast("pop获取josn字段出现异常");
                                }

                            } else if (state == FINISH_STATE_SUCCESS
                                    && submitResult != null
                                    && submitResult.isValid()) {
                                // 提交成功，删除已上传的本地图片
                                deleteUploadedFile();
                                // After deleting the uploaded local files, the submit is logged
                                // with mark id, page id and the server's log text.
                                LogHelper.log(
                                        this,
                                        "submit succeed: " + mMarkId + ", "
                                                + mMarkPageDetail.getPageId()
                                                + ", "
                                                + submitResult.getLog());
                                LogHelper.log(this, "page_id " + pageId);

                                // When the page was requested with "0", a fresh page is opened
                                // before this one finishes.
                                if (pageId.equals("0")) {
                                    // 重新申请一个新页面
                                    newPage();
                                }
                                finish();

                            } else if (state == FINISH_STATE_CANCEL) {
                                SysFacade.showToast("您已取消提交操作");
                            } else if (submitResult == null) {
                                SysFacade.showToast("提交答案失败，请重新点击提交按钮");
                            } else {

                                // The server's log text is shown for any result that is present
                                // but not valid.
                                SysFacade.showToast(submitResult.getLog());
                                // For the error codes listed next, the activity opens a new page
                                // and closes itself; any other code only shows the toast and keeps
                                // the page open.
                                int res = submitResult.getErrorCode();
                                // 以下错误码时重新申请新页面并关闭当前页面
                                if (res == 3 || res == 5 || res == 6
                                        || res == 8 || res == 9 || res == 10) {
                                    newPage();
                                    finish();
                                }
                            }
                        }
                    }).execute();
        }
    }

    /**
     * 条形码弹窗
     * 
     * @throws JSONException
     */
    public void popDialog() throws JSONException {
        // It does nothing when jsonObj is null or its error_code is "0"; "4", "3" and "5" get
        // specific toasts, and any other code a generic one. A missing key makes getString throw
        // JSONException, which submit's listener turns into a toast.
        if (jsonObj != null) {
            if (TextUtils.equals(jsonObj.getString("error_code"), "4")) {
                SysFacade.showToast("条形码"
                        + jsonObj.getJSONObject("result").getString(
                                "barcode_text") + "的商品已被提交过请勿重复答题");
            } else if (TextUtils.equals(jsonObj.getString("error_code"), "3")) {
                SysFacade.showToast("无法识别条形码图片，请上传更清晰条形码图片");
            } else if (TextUtils.equals(jsonObj.getString("error_code"), "5")) {
                SysFacade.showToast("服务繁忙，请稍后重试");
            } else if (!TextUtils.equals(jsonObj.getString("error_code"), "0")) {
                SysFacade.showToast("参数异常，请反馈给工作人员");
            }
        }

    }

    /**
     * 上传条形码方法
     * 
     * @param control 执行控制
     * @return boolean 条形码是否有效
     * @throws JSONException
     */
    private boolean validBarcode(IExecutionControl control) throws JSONException {
        // 非条形码项目无需校验
        if (barCodeFlag == 0) {
            // A flag of 0 marks a project without barcodes, which passes without any upload.
            return true;
        }
        boolean barcodeValid = false;
        // The barcode image is taken from the first question of the current fragment, whose input
        // must be in the current page's input map.
        int firstQuestionId = ((MarkPageFragment) mFragmentController
                .getCurrentFragment()).getFirstQuestionId();
        Map<Integer, IMarkUserInput> userInputMap = collectCurrentFragmentUserInputs();
        String barcodeImageValue = "";
        IMarkUserInput barcodeInput = userInputMap.get(firstQuestionId);

        // If that input is not a file input, nothing is uploaded and the method reports false.
        if (barcodeInput.isFile()) {
            MarkFileUserInput markFileUserInput = (MarkFileUserInput) barcodeInput;
            // This count only sizes the progress share. Math.max keeps the divisor at least 1, so
            // when no pending file exceeds 1000 bytes, one upload gets the full 100.
            int imgNeedUpload = 0;
            for (Map.Entry<File, String> temp : markFileUserInput.getFileList()) {

                if ((TextUtils.equals(temp.getValue(), "") || TextUtils
                        .isEmpty(temp.getValue()))
                        && (temp.getKey()).length() > 1000) {
                    ++imgNeedUpload;
                }

            }

            // An entry that already has a remote value is used directly, which avoids uploading
            // again.
            for (Map.Entry<File, String> temp : markFileUserInput.getFileList()) {
                if (!TextUtils.isEmpty(temp.getValue())) {
                    barcodeImageValue = temp.getValue();
                    break;
                }
            }

            if (TextUtils.isEmpty(barcodeImageValue)) {

                // Otherwise pending entries are uploaded one by one, with one retry each, and the
                // loop stops at the first success. Here the returned value is kept in
                // barcodeImageValue and is not written back into the entry.
                for (Map.Entry<File, String> temp : markFileUserInput
                        .getFileList()) {

                    if (TextUtils.equals(temp.getValue(), "")
                            || TextUtils.isEmpty(temp.getValue())) {

                        IExecutionControl splitControl = control
                                .getSplitControl(100f / Math.max(imgNeedUpload, 1));

                        LogHelper.log(this, "need upload");
                        List<File> tempFiles = new ArrayList<File>();
                        tempFiles.add(temp.getKey());
                        List<Map.Entry<File, String>> files = new MarkTaskService()
                                .uploadFile(tempFiles, splitControl);

                        if (files.size() == 0
                                || TextUtils.equals(files.get(0).getValue(),
                                        "")) {
                            LogHelper.log(this, "reupload file");
                            files = new MarkTaskService().uploadFile(
                                    tempFiles, splitControl);
                        }

                        if (files.size() != 0
                                && !TextUtils.equals(files.get(0)
                                        .getValue(), "")) {
                            barcodeImageValue = files.get(0).getValue();
                            break;
                        } else {
                            LogHelper.log(this, "server error, upload fail");
                        }

                    }

                }
            }

            // addBarcode is called only when some image value was found or uploaded.
            if (!TextUtils.equals(barcodeImageValue, "")) {
                jsonObj = mService.addBarcode(mProjectId, mMarkId,
                        barcodeImageValue, control);

                if (jsonObj != null) {
                    // An error_code of "0" posts an update that writes the recognized barcode text
                    // into the page through the controller.
                    if (TextUtils.equals(jsonObj.getString("error_code"),
                            "0")) {
                        // 更新条形码框的值
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    mFragmentController
                                            .setTextQue(jsonObj.getJSONObject(
                                            "result").getString(
                                            "barcode_text"));
                                } catch (JSONException e) {
                                    SysFacade.showToast("获取josn字段出现异常");
                                }

                            }
                        });
                        try {
                            // The posted update runs on the UI thread; submit collects the page
                            // inputs right after this method returns, so this 100 ms pause gives
                            // the update time to run first.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            LogHelper.log(e);
                        }
                        barcodeValid = true;
                    } else {
                        // A nonzero error_code keeps barcodeValid false; popDialog later chooses
                        // its message from the same jsonObj.
                        barcodeErrorMsg = jsonObj.getString("error_msg");
                        LogHelper.log(this, "submit barcodeError: "
                                + barcodeErrorMsg);

                    }
                }
            }
        }
        // Progress is completed here just as in saveFile, even when the check fails.
        if (control != null && !control.isCancelled()) {

            control.publishProgress(100f, null);
        }
        return barcodeValid;

    }

    /**
     * Returns the current page to the service. The result shares the submitResult field with
     * submit, and success is judged the same way.
     */
    public void back() {

        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            IExecutionControl control) throws Exception {

                        submitResult = mService.back(mMarkId,
                                mMarkPageDetail.getPageId(), control);
                        return null;
                    }

                }).setWorkingMessage("正在归还")
                .setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int state) {

                        if (state == FINISH_STATE_SUCCESS
                                && submitResult != null
                                && submitResult.isValid()) {
                            LogHelper.log(this, "page_id " + pageId);
                            // Same relaunch as newPage: a fresh instance with page_id "0" and the
                            // same mark id and task info.
                            if (pageId.equals("0")) {
                                // 重新申请一个新页面
                                Bundle arg = new Bundle();
                                arg.putSerializable("mark_id", mMarkId);
                                arg.putSerializable("mark_info", mTaskInfo);
                                arg.putSerializable("page_id", "0");
                                navigateTo(MarkTaskDoActivity.class, arg);
                            }
                            finish();

                        } else if (state == FINISH_STATE_CANCEL) {
                            SysFacade.showToast("您已取消提交操作");

                        } else {
                            // Every state other than success with a valid result, or a cancel,
                            // shows this retry message and keeps the page open.
                            SysFacade.showToast("退回失败请重新退回");

                        }
                    }
                }).execute();
    }

    /**
     * 获取全部任务数据答案，并转换为json字符串
     * 
     * @return 答案json字符串
     */
    public String getResponseAnswer() {

        // Combines every question of the page detail with the inputs held by the shared manager,
        // so steps saved earlier are included.
        return responseConverter.getResponseAnswer(
                mMarkPageDetail.getQuestions(), userInputManager);
    }

    /**
     * 检查当前fragment客户输入数据是否合理
     * 
     * @return 是否通过校验
     */
    private boolean validateUserInputs(int currFragmentIdx) {
        boolean derictForward = true;

        // Validation is delegated to the controller's current fragment, which must be a
        // MarkPageFragment.
        MarkPageFragment curPage = (MarkPageFragment) mFragmentController
                .getCurrentFragment();
        ValidateResult validResult = curPage.validateUserInputs();

        if (!validResult.isPass()) {
            derictForward = false;
            // A failed check shows the fragment's own message and returns false, which stops save
            // and submit before any background work.
            SysFacade.showToast(validResult.getMessage());

        }

        return derictForward;
    }

    /**
     * 重新申请一个页面，采用pageid = 0 的方法获取
     */
    private void newPage() {

        // Launches another instance of this activity asking for a new page with "0"; the callers
        // finish the current instance right after.
        Bundle arg = new Bundle();
        arg.putSerializable("mark_id", mMarkId);
        arg.putSerializable("mark_info", mTaskInfo);
        arg.putSerializable("page_id", "0");
        navigateTo(MarkTaskDoActivity.class, arg);

    }

    @Override
    public void finish() {

        // The "finish" event is fired before the activity finishes, on every path that calls
        // finish, including the background failure in initPageDetail.
        hostEventPort.fireEvent(new StepEventObject(this, "finish", null));
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on to the fragment currently shown, so they reach the step that
        // started the request only while that step is still displayed.
        mFragmentController.getCurrentFragment().onActivityResult(requestCode,
                resultCode, data);
    }

}
