/*
 * Runs one page of a multi-device collection task: it fetches the page for a task id, builds a
 * view and an input handler per question, and coordinates with other devices through a websocket
 * message handler. Control runs onCreate, then a background page fetch, then initPageView, which
 * builds the body, restores stored inputs, paints the ready/prepare buttons and only then connects
 * and sends "register". Questions are held twice: tmpQues keyed by show id and mInputHandlerMap
 * keyed by question id, with selectedQueId bridging the two for ws messages. Submitting uploads
 * unsent files, then posts the answer string; moving on starts a fresh instance for the same task,
 * and a flag in default SharedPreferences tells the old instance when the new one has loaded.
 */
package com.baidu.android.collection.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.client.CollectionWSClient;
import com.baidu.android.collection.client.handler.IMessageHandler;
import com.baidu.android.collection.client.handler.WSMessageHandler;
import com.baidu.android.collection.managers.CollectionResponseConverter;
import com.baidu.android.collection.managers.CollectionTaskUserInputManager;
import com.baidu.android.collection.managers.handler.CollectionTaskAudioMultiDeviceControlInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskMultiInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskSingleInputHandler;
import com.baidu.android.collection.managers.handler.ICollectionTaskInputHandler;
import com.baidu.android.collection.managers.service.CollectionFileService;
import com.baidu.android.collection.managers.service.CollectionPageService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.input.CollectionFileUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.CollectionPage;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.model.view.CollectionPageData;
import com.baidu.android.collection.ui.CollectionTaskScrollView;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewStaticBuilder;
import com.baidu.android.collection.ui.view.builder.ICollectionPageViewBuilder;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Fills in the back, navPrev, save and submit hooks of AbstractCollectionTaskActivity; instances
 * replace one another page by page through newPage.
 */
public class CollectionTaskMultiDeviceDoActivity extends
        AbstractCollectionTaskActivity {
    /**
     * Result code used when the page fetch returns a non-zero errCode; the intent's "message"
     * extra carries the server's errMsg.
     */
    public static final int RESULT_ERROR = 266503;

    /**
     * Key of a boolean in the app's default SharedPreferences, so it is seen by every instance:
     * handleWsMsgNextPage clears it before starting the next instance, and that instance sets it
     * when its fetch callback runs.
     */
    private static final String GET_PAGE_DONE = "MULTI_DEVICE_GET_PAGE_DONE";

    /**
     * Re-read from PreferenceManager on every get or set of the page-done flag.
     */
    private SharedPreferences _sharedPreferences;

    private CollectionPageViewStaticBuilder mConverter;

    private CollectionPageService collectionService = new CollectionPageService();

    private CollectionFileService collectionFileService = CollectionFileService.getInstance();

    /**
     * Set only when the fetch returns errCode 0; mPageData wraps it, and navPrev,
     * getResponseAnswer and isUploadMode dereference mPageData without a null check.
     */
    private CollectionPage mPage;

    private CollectionPageData mPageData;

    /**
     * Keyed by question id, which is also each view's id and the request code expected in
     * onActivityResult; stays null until generateBodyViews runs.
     */
    private HashMap<Integer, ICollectionTaskInputHandler> mInputHandlerMap;

    // 当前Activity的basedata
    private CollectionResult mResult;

    // 表示本次采集任务的id
    private Long mTaskId;

    // 表示初始化一份页面内容的id
    private long pageId;

    // 每个页面要求的最少设备数
    private int minDeviceNum;

    // 退题时候的返回result
    private CollectionResult retunPageResult;

    // 提交时候的返回result
    private CollectionResult submitResult;

    private CollectionResponseConverter responseConverter;

    /**
     * Shared store of user inputs keyed by view id; handlers' inputs are saved here and answers
     * and file lists are read back from it.
     */
    private CollectionTaskUserInputManager userInputManager;

    /**
     * Passed to every handler when inputs are validated and collected.
     */
    private ILocation mCurrentLocation;

    /**
     * Questions keyed by show id; being a TreeMap, iteration runs in ascending show id, which is
     * the order questions are drawn in.
     */
    TreeMap<Integer, CollectionQuestion> tmpQues = new TreeMap<Integer, CollectionQuestion>();

    /**
     * Supplies the serial number used in the ws connection parameters and the serial number and
     * model sent in each ws message.
     */
    private Map<String, String> deviceInfo = SysFacade.getSystemServiceManager().getDeviceInfo();

    /**
     * Holds a question id, not a show id; 0 means no question is selected.
     */
    private int selectedQueId = 0;

    private CollectionWSClient wsClient = null;

    /**
     * Set to null by releaseWsMsgHandler, after which sendWsMessage returns false for every
     * action.
     */
    private IMessageHandler wsMessageHandler;

    /**
     * True while this device has sent a "submit" message; blocks repeat taps and is cleared by
     * resetWsMaster or when the send returns false.
     */
    private boolean wsMaster = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "onCreate");
        // The "task_id" extra must be present as a Long; with no extras the bundle is null and the
        // lookup throws.
        Bundle bundle = getIntent().getExtras();
        this.mTaskId = (Long) bundle.getSerializable("task_id");
        LogHelper.log(this, "get task_id: " + this.mTaskId);
        this.userInputManager = CollectionTaskUserInputManager.getInstance();
        // Runs before generateBodyViews saves default inputs for single and multi questions into
        // the same manager.
        this.userInputManager.initUserInput();
        this.responseConverter = new CollectionResponseConverter();
        this.mConverter = new CollectionPageViewStaticBuilder(
                CollectionTaskMultiDeviceDoActivity.this);
        // Returns at once; the page is fetched in the background and the view is built in the UI
        // callback.
        initPageDetail();
    }

    private void initWs() {
        LogHelper.log(this, "init ws");
        // The uuid is read from and stored back on CollectionWSClient, so later instances reuse
        // the first one generated.
        String uuid = CollectionWSClient.getWsUuid();

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            CollectionWSClient.setWsUuid(uuid);
        }

        String sn = CommonUtil.getSerialNumber(this.deviceInfo);

        // Builds "sn=<sn>&uuid=<uuid>&token=<md5>", where the token is the MD5 of sn, the literal
        // "ct_collection" and uuid concatenated; for sn "A1" and uuid "u" the hashed text is
        // "A1ct_collectionu".
        String wsParams = "";
        wsParams += "sn=" + sn + "&";
        wsParams += "uuid=" + uuid + "&";
        wsParams += "token=" + MD5Helper.encodeByMD5(sn + "ct_collection" + uuid);
        this.wsClient = CollectionWSClient.getInstance(
                CollectionConstants.DEFAULT_WS_ADDR + wsParams, null);
        // A fresh handler is bound to this instance, so incoming messages act on the activity now
        // showing.
        this.wsMessageHandler = new WSMessageHandler();
        this.wsMessageHandler.init(this);
        this.wsClient.bindMessageHandler(this.wsMessageHandler);
        try {
            // Connects only when not already connected; "register" goes out with show id "-1"
            // because no question is selected yet, and nothing is sent when connectOrReconnect
            // returns false.
            if (!this.wsClient.isConnected() && !this.wsClient.connectOrReconnect()) {
                LogHelper.log(this, "ws connect failed.");
            } else {
                sendWsMessage("register", "-1");
            }
        } catch (InterruptedException e) {
            LogHelper.log(this, "ws connect failed.");
        }
    }

    /**
     * Sends "deregister" with the current show id while the handler still exists, then drops the
     * handler so later sends return false; finish calls this on every path.
     */
    public void deregisterWs() {
        sendWsMessage("deregister", getShowId());
        releaseWsMsgHandler();
    }

    public void releaseWsMsgHandler() {
        this.wsMessageHandler = null;
    }

    /**
     * On errCode 0 the background step fills mPage, mPageData, pageId and minDeviceNum, which the
     * rest of the activity reads. On an exception it calls finish and mResult may stay null.
     */
    private void initPageDetail() {
        LogHelper.log(this, "init page detail");
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            IExecutionControl control) throws Exception {
                        try {
                            mResult = collectionService.getPage(mTaskId, null, control);
                            if (mResult.getErrCode() == 0) {
                                mPage = (CollectionPage) mResult.getData();
                                mPageData = new CollectionPageData(mPage);
                                pageId = mPageData.getPageId();
                                minDeviceNum = mPageData.getMinDeviceNum();
                            }
                        } catch (Exception e) {
                            LogHelper.log(this, "hava error occer");
                            LogHelper.log(e);
                            finish();
                        }
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                // The flag is set before any check, so an instance waiting in
                                // handleWsMsgNextPage stops waiting whether this load worked or
                                // not.
                                setGetPageDoneFlag(true);
                                if (mResult == null) {
                                    return;
                                }
                                // A server-side error closes the page with RESULT_ERROR and the
                                // server's message for the caller to show.
                                if (mResult.getErrCode() != 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("message", mResult.getErrMsg());
                                    setResult(RESULT_ERROR, intent);
                                    finish();
                                } else {
                                    initPageView();
                                }
                            }
                        };
                    }
                }).setWorkingMessage("正在初始化任务").execute();
    }

    private void initPageView() {
        LogHelper.log(this, "enter initPageView");
        // The root keeps the screen on while this page is displayed.
        LinearLayout root = this.mConverter.generateRootLayout();
        root.setKeepScreenOn(true); // app运行期间保持屏幕常亮
        if (mPage != null) {
            root.addView(this.mConverter.generateTitleBar("答题"));
            ScrollView body = generateBodyViews();
            root.addView(body);
            root.addView(this.mConverter.generateBottomButton("提交并继续"));
            // Must follow generateBodyViews, which creates mInputHandlerMap; initHandlerInput
            // iterates it without a null check.
            initHandlerInput();
        } else {
            SysFacade.showToast("界面加载失败");
        }
        // An empty ready list paints every audio question's prepare button with a count of 0.
        refreshUI(new ArrayList<Integer>());
        setContentView(root);
        // The ws connection is opened last, after the handler map and views exist.
        initWs();
    }

    /**
     * Copies page questions into tmpQues keyed by show id; the map is never cleared, so repeated
     * calls only add or overwrite, and two questions with the same show id leave only the later
     * one.
     */
    public TreeMap<Integer, CollectionQuestion> genShowIdMapQue() {
        for (Map.Entry<Integer, CollectionQuestion> entry : this.mPageData.getQuestions()
                .entrySet()) {
            this.tmpQues.put(entry.getValue().getShowId(), entry.getValue());
        }
        return this.tmpQues;
    }

    /**
     * Builds the scrolling body: progress, page reference, start hint, then one divider and one
     * question view per question in show id order, registering an input handler for each view
     * created.
     */
    private ScrollView generateBodyViews() {
        this.mInputHandlerMap = new HashMap<Integer, ICollectionTaskInputHandler>();
        LogHelper.log(this, "activity is :" + this.toString());
        CollectionTaskScrollView body = new CollectionTaskScrollView(this);
        LinearLayout bodyRoot = mConverter.generateBodyRoot();
        View progess = mConverter.generatePageProgress(this.mPageData);
        bodyRoot.addView(progess);
        View pageRefDesc = mConverter.generateDescription(this.mPageData.getPageReference());
        bodyRoot.addView(pageRefDesc);
        View startDesc = mConverter.generateStartHint();
        bodyRoot.addView(startDesc);
        this.genShowIdMapQue();

        for (Map.Entry<Integer, CollectionQuestion> entry_tmpQue : this.tmpQues.entrySet()) {
            CollectionQuestion que = entry_tmpQue.getValue();
            try {
                View division = mConverter.generateThinGrayLine();
                bodyRoot.addView(division);
                View queView;
                // 根据每个que.type配置不同的view
                if (que.getType().equals("audio")) {
                    queView = DI.getInstance(
                            ICollectionPageViewBuilder.class,
                            que.getType() + "_multi_device")
                            .init(CollectionTaskMultiDeviceDoActivity.this, que)
                            .getView(0);
                } else {
                    queView = DI.getInstance(
                            ICollectionPageViewBuilder.class,
                            que.getType())
                            .init(CollectionTaskMultiDeviceDoActivity.this, que)
                            .getView(0);
                }

                // A null view gets no handler, so that question is neither validated nor
                // collected.
                if (queView != null) {
                    int que_id = que.getId();
                    // The question id becomes the view id, and handlers report it back through
                    // getViewId as their key.
                    queView.setId(que_id);
                    bodyRoot.addView(queView);

                    // 添加输入事件处理的相关内容
                    ICollectionTaskInputHandler inputHandler;
                    if (que.getType().equals("audio")) {
                        inputHandler = DI
                                .getInstance(
                                        ICollectionTaskInputHandler.class,
                                        que.getType() + "_multi_device")
                                .init(CollectionTaskMultiDeviceDoActivity.this,
                                        queView, que_id, que);
                        // The audio handler receives the page's minimum device count as the string
                        // extra "min_device_num".
                        HashMap<String, String> extraParams = new HashMap<String, String>();
                        extraParams.put("min_device_num",
                                String.valueOf(this.minDeviceNum));
                        ((CollectionTaskAudioMultiDeviceControlInputHandler) inputHandler)
                                .setExtraParams(extraParams);
                    } else {
                        inputHandler = DI.getInstance(
                                ICollectionTaskInputHandler.class,
                                que.getType())
                                .init(CollectionTaskMultiDeviceDoActivity.this,
                                        queView, que_id, que);
                    }

                    inputHandler.setRequired(que.getIsRequired());
                    this.mInputHandlerMap.put(que_id, inputHandler);

                    // Single and multi handlers store their default input under their view id;
                    // initHandlerInput later passes it back to them through recoverState.
                    switch (que.getType()) {
                        case "single":
                            this.userInputManager.saveUserInput(inputHandler.getViewId(),
                                    ((CollectionTaskSingleInputHandler) inputHandler)
                                            .getDefaultUserInput());
                            break;
                        case "multi":
                            this.userInputManager.saveUserInput(inputHandler.getViewId(),
                                    ((CollectionTaskMultiInputHandler) inputHandler)
                                            .getDefaultUserInput());
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                LogHelper.log(this, que.getType() + ": page render failed.");
                LogHelper.log(this, ExceptionHelper.getStackTraceString(e));
                SysFacade.showToast("题目部分题目渲染失败，请和管理员联系");
            }
        }

        // Height 0 with weight 1 lets the scroll body take the space between the title bar and the
        // bottom button, with a 10dp bottom margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        layoutParams.setMargins(0, 0, 0, DensityHelper.dip2px(getActivity(), 10));
        body.setLayoutParams(layoutParams);
        body.addView(bodyRoot);
        return body;
    }

    /**
     * For each handler, looks up the stored input by view id and restores it when one exists;
     * handlers without stored input keep their fresh state.
     */
    public void initHandlerInput() {
        for (Map.Entry<Integer, ICollectionTaskInputHandler> entry_handler : this.mInputHandlerMap
                .entrySet()) {
            ICollectionTaskInputHandler handler = entry_handler.getValue();
            ICollectionUserInput userInput = this.userInputManager
                    .getUserInput(handler.getViewId());
            if (userInput != null) {
                handler.recoverState(userInput);
            }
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

    @Override
    public void onBackPressed() {
        navPrev();
    }

    /**
     * Asks the server to return this page with a five-minute timeout (5 * 60 * 1000 = 300000 ms).
     * The background step returns no UI callback; the outcome is read in onFinish.
     */
    public void returnPage() {
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                .setTimeout(5 * 60 * 1000).setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(
                    IExecutionControl control) throws Exception {
                CollectionTaskMultiDeviceDoActivity.this.retunPageResult = CollectionTaskMultiDeviceDoActivity.this
                                .collectionService
                                .returnPage(mTaskId, pageId, control);
                return null;
            }
        }).setWorkingMessage("正在退题～")
                .setFailureMessage("退题失败啦>_<")
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int state) {
                        LogHelper.log(this, "return page finish state: " + state);
                        // Only a successful run with errCode 0 closes the page; otherwise the user
                        // is told whether they cancelled, the call gave nothing back, or the
                        // server sent an error message.
                        if (state == OnFinishListener.FINISH_STATE_SUCCESS
                                && retunPageResult != null
                                && retunPageResult.getErrCode() == 0) {
                            finish();
                        } else {
                            if (state == OnFinishListener.FINISH_STATE_CANCEL) {
                                SysFacade.showToast("您已取消了退题");
                            } else if (retunPageResult == null) {
                                SysFacade.showToast("开小差了，退题失败，请重试～");
                            } else {
                                LogHelper.log(this, "return page error: ");
                                SysFacade
                                        .showToast(retunPageResult.getErrMsg());
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Saves a snapshot of the current handler inputs, then returns true as soon as one file input
     * holds a file longer than 1000 bytes. It counts by size only, not by whether the file already
     * has a url, so a 1001-byte file counts and an 800-byte one does not.
     */
    public boolean haveNotSubmitFile() {
        this.userInputManager.saveUserInputMap(this.collectUserInputs(false));
        // 查看是否有未提交的file
        Integer fileCount = 0;
        List<ICollectionUserInput> inputs = this.userInputManager.getAllUserInput();
        for (ICollectionUserInput input : inputs) {
            if (input.isFile()) {
                List<ISerializableEntry<File, Map<String, String>>> fileSets = ((CollectionFileUserInput) input)
                        .getFileList();
                Iterator<ISerializableEntry<File, Map<String, String>>> iterator;
                for (iterator = fileSets.iterator(); iterator.hasNext(); ) {
                    Map.Entry<File, Map<String, String>> fileSet = iterator.next();
                    File file = fileSet.getKey();
                    if (file.length() > 1000L) {
                        fileCount += 1;
                    }
                }
                if (fileCount > 0) {
                    return true;
                }
            }
        }
        return (fileCount > 0) ? true : false;
    }

    /**
     * Confirms leaving with files still held; confirming leads to pageNumLimitFilter, so the user
     * may face a second dialog.
     */
    public void haveFileDialog() {
        IDialogBuilder confirmDialog = DI.getInstance(IDialogBuilder.class).init(
                CollectionTaskMultiDeviceDoActivity.this);
        confirmDialog.setMessage("您有未提交的内容，确定退题吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("退题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 判断用户答题量是否小于最少答题量
                pageNumLimitFilter();
                dialog.dismiss();
            }
        }).create(R.layout.collection_dialog).show();
    }

    /**
     * Returns the page directly when the submitted page count meets the minimum; for example, 3
     * submitted against a minimum of 5 asks for one more confirmation first.
     */
    public void pageNumLimitFilter() {
        if (this.mPageData.getData().getUserSubmitPageNum() >= this.mPageData.getData()
                .getMinSubmitPageNum()) {
            returnPage();
        } else {
            IDialogBuilder confirmDialog = DI.getInstance(IDialogBuilder.class).init(
                    CollectionTaskMultiDeviceDoActivity.this);
            confirmDialog.setMessage("您当前答题量小于最低要求的题量，确定退题吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("退题", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    returnPage();
                    dialog.dismiss();
                }
            }).create(R.layout.collection_dialog).show();
        }
    }

    @Override
    public void back() {
        if (this.haveNotSubmitFile()) {
            this.haveFileDialog();
        } else {
            this.pageNumLimitFilter();
        }
    }


    @Override
    public void navPrev() {
        LogHelper.log(this, "backPressed");
        // A returnFlag of 0 closes the page without calling returnPage on the server; any other
        // value runs the back checks.
        if (this.mPageData.getData().getReturnFlag() == 0) {
            finish();
        } else {
            back();
        }
    }

    /**
     * Builds the object key prefix from the task id, page id and question id strings; saveFile
     * appends the file name to it.
     */
    private String getPrefix(int queId) {
        String prefix = CommonUtil.getBosObjectPre(this.getCollectionTaskId(),
                this.getCollectionPageId(), String.valueOf(queId));
        return prefix;
    }

    @Override
    public void save() {
        // Runs only when every required input passes. It saves the inputs and uploads files with a
        // 30-minute timeout; no answer is submitted here.
        if (this.validateUserInputs()) {
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(CollectionTaskMultiDeviceDoActivity.this)
                    .setTimeout(30 * 60 * 1000).setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                        throws Exception {
                    CollectionTaskMultiDeviceDoActivity.this.userInputManager
                            .saveUserInputMap(CollectionTaskMultiDeviceDoActivity.this
                                    .collectUserInputs(false));
                    saveFile(control);
                    return null;
                }
            }).setWorkingMessage("正在保存").setFailureMessage("保存失败了>_<")
                    .setOnFinishListener(new OnFinishListener() {
                        @Override
                        public void onFinish(int state) {
                            LogHelper.log(this, "save on finish state: " + state);
                            // Runs on every finish state, including cancel and failure.
                            getResponseAnswer();
                            if (state == OnFinishListener.FINISH_STATE_CANCEL) {
                                SysFacade.showToast("您已取消了保存");
                            }
                        }
                    }).execute();
        }
    }

    /**
     * An interrupt is logged and swallowed, so the caller continues sooner than asked.
     */
    public void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            LogHelper.log(e);
        }
    }

    /**
     * Waits only for an entry with no url yet. A status of "0" gets 500 ms to start, then status
     * "1" is polled once a second for at most one second per started MiB: a 2.5 MiB file gives
     * ceil(2.5) = 3 checks, and an empty file gives 0, so no wait.
     */
    public void waitFileUpload(Map.Entry<File, Map<String, String>> fileSet) {
        if (TextUtils.equals(fileSet.getValue().get("url"), "")
                || TextUtils.isEmpty(fileSet.getValue().get("url"))) {
            if (TextUtils.equals(fileSet.getValue().get("status"), String.valueOf(0))) {
                this.sleepMillis(500); // 等待上传开始
            }
            int sleepCount = (int) Math.ceil(
                    fileSet.getKey().length() / 1048576.0
            );
            LogHelper.log(this, "will wait " + String.valueOf(sleepCount) + "s");
            // status为1表示正在上传
            while (TextUtils.equals(fileSet.getValue().get("status"),
                    String.valueOf(1)) && sleepCount > 0) {
                this.sleepMillis(1000);
                sleepCount -= 1;
            }
        }
    }

    /**
     * Blocks its thread, so it runs only from background runnables. A first pass counts files with
     * no url longer than 1000 bytes; if there are none, nothing is uploaded.
     */
    public boolean saveFile(IExecutionControl control) {
        // 首先上传文件
        List<ICollectionUserInput> inputs = this.userInputManager.getAllUserInput();
        int fileCount = 0;
        for (ICollectionUserInput input : inputs) {
            if (input.isFile()) {
                List<ISerializableEntry<File, Map<String, String>>> fileSets = ((CollectionFileUserInput) input)
                        .getFileList();
                for (Iterator<ISerializableEntry<File, Map<String, String>>> iterator = fileSets
                        .iterator(); iterator.hasNext(); ) {
                    Map.Entry<File, Map<String, String>> fileSet = iterator.next();
                    // 未上传且大于1000b的文件
                    if (TextUtils.equals(fileSet.getValue().get("url"), "")
                            || TextUtils.isEmpty(fileSet.getValue().get("url"))) {
                        if (fileSet.getKey().length() > 1000L) {
                            // 只有文件>1000b时，认为是一个真正的文件
                            fileCount += 1;
                        }
                    }
                }
            }
        }
        // The second pass handles every file entry regardless of size: it waits on any upload
        // already running, then uploads entries that still lack a url.
        if (fileCount > 0) {
            for (ICollectionUserInput input : inputs) {
                if (input.isFile()) {
                    int que_id = input.getQueId();
                    List<ISerializableEntry<File, Map<String, String>>> fileSets = ((CollectionFileUserInput) input)
                            .getFileList();
                    for (Iterator<ISerializableEntry<File, Map<String, String>>> iterator = fileSets
                            .iterator(); iterator.hasNext(); ) {
                        Map.Entry<File, Map<String, String>> fileSet = iterator.next();
                        waitFileUpload(fileSet); // 等待正在上传的file
                        if (TextUtils
                                .equals(fileSet.getValue().get("url"), "")
                                || TextUtils.isEmpty(fileSet.getValue().get("url"))) {
                            LogHelper.log(this, "need upload");
                            String prefix = getPrefix(que_id);
                            String uploadFilePath = prefix + fileSet.getKey().getName();
                            // One retry follows an empty or null url; a second failure returns
                            // false at once, leaving later files unsent while earlier ones keep
                            // their new url.
                            String url = this.collectionFileService.uploadFile(
                                    uploadFilePath,
                                    fileSet.getKey(),
                                    this.isUploadMode(), this.mTaskId);
                            // retry 逻辑
                            String md5 = "";
                            if (url == null || TextUtils.equals(url, "")) {
                                LogHelper.log(this, "reupload file");
                                url = this.collectionFileService.uploadFile(uploadFilePath,
                                        fileSet.getKey(), this.isUploadMode(), this.mTaskId);
                            }
                            if (url == null || TextUtils.equals(url, "")) {
                                LogHelper.log(this, "server error, upload fail");
                                return false;
                            } else {
                                // 新上传，计算md5（无论如何都计算）
                                md5 = MD5Helper.getFileMd5(fileSet.getKey());
                                if (TextUtils.equals(md5, "")) {
                                    LogHelper.log(this, "recalculate file md5");
                                    md5 = MD5Helper.getFileMd5(fileSet.getKey());
                                }
                                if (TextUtils.equals(md5, "")) {
                                    LogHelper.log(this, "calculate file md5 failed.");
                                    md5 = MD5Helper.getFileMd5(fileSet.getKey());
                                }
                                fileSet.getValue().put("url", url);
                                fileSet.getValue().put("md5", md5);
                            }
                        }
                    }
                }
            }
        }
        // Progress is reported only when not cancelled, but the method returns true either way
        // once every upload succeeded.
        if (control != null && !control.isCancelled()) {
            control.publishProgress(100f, null);
        }
        return true;
    }

    /**
     * Deletes local files whose url is set and is not the text "null"; deletion happens after the
     * scan, and only for files that exist and are regular files.
     */
    private void deleteUploadedFile() {
        List<ICollectionUserInput> inputs = this.userInputManager.getAllUserInput();

        List<File> needDeleteFiles = new ArrayList<File>();
        for (ICollectionUserInput input : inputs) {
            if (input.isFile()) {
                List<ISerializableEntry<File, Map<String, String>>> fileSets = ((CollectionFileUserInput) input)
                        .getFileList();
                for (Iterator<ISerializableEntry<File, Map<String, String>>> iterator = fileSets
                        .iterator(); iterator.hasNext(); ) {
                    Map.Entry<File, Map<String, String>> fileSet = iterator.next();
                    if ((!TextUtils.equals(fileSet.getValue().get("url"),
                            "null") &&
                            !TextUtils.equals(fileSet.getValue().get("url"), "")
                            )
                            && !TextUtils.isEmpty(fileSet.getValue().get("url"))) {
                        needDeleteFiles.add(fileSet.getKey());
                    }
                }
            }
        }

        for (File file : needDeleteFiles) {
            if (file.exists() && file.isFile()) {
                file.delete();
                LogHelper.log(this, "delete file:" + file.getName());
            }
        }
    }

    /**
     * Every input gets the same submit time, and handlers returning null are left out; with no
     * handler map the result is empty. The question id on each input is overwritten with the
     * handler's view id.
     */
    private Map<Integer, ICollectionUserInput> collectUserInputs(boolean ignoreCheck) {
        Map<Integer, ICollectionUserInput> userInputMap = new HashMap<Integer, ICollectionUserInput>();
        Date submitTime = new Date();
        if (this.mInputHandlerMap != null) {
            for (Map.Entry<Integer, ICollectionTaskInputHandler> entry_handler : mInputHandlerMap
                    .entrySet()) {
                ICollectionTaskInputHandler handler = entry_handler.getValue();
                ICollectionUserInput userInput = handler.getUserInput(
                        this.mCurrentLocation,
                        submitTime, ignoreCheck);
                if (userInput != null) {
                    // 以viewId作为que_id
                    userInput.setQueId(handler.getViewId());
                    userInputMap.put(handler.getViewId(), userInput);
                }
            }
        }
        return userInputMap;
    }

    // 下面是ws相关内容
    public String getShowId() {
        // Maps the selected question id to its show id by a linear scan; for example, question id
        // 57 with show id 2 gives "2", and no selection or no match gives "-1".
        int showId = -1;
        Iterator it = this.tmpQues.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((CollectionQuestion) entry.getValue()).getId() == this.getSelectedQueId()) {
                showId = ((CollectionQuestion) entry.getValue()).getShowId();
                break;
            }
        }
        return String.valueOf(showId);
    }

    @Override
    public void submit() {
        // Only the ws message is sent here; submitAnswer is not called from this method.
        if (this.wsMaster) {
            SysFacade.showToast("提交按钮重复点击～");
        } else {
            this.wsMaster = true;
            boolean result = sendWsMessage("submit", this.getShowId());
            // A false send, such as after the handler is released, clears wsMaster so the button
            // works again.
            if (!result) {
                this.wsMaster = false; // 不能完成提交
            }
        }
    }

    /**
     * Tells the ws side this device is done with the page, using the current show id.
     */
    public void wsPageDone() {
        sendWsMessage("pageDone", this.getShowId());
    }

    public void submitAnswer() {
        if (this.validateUserInputs()) {
            // The footer is greyed and loses its click listener so the page cannot be submitted
            // twice. onFinish gives both back when the page did not go in.
            final Button footer = (Button) findViewById(R.id.collection_foot_btn);
            footer.setBackgroundColor(ContextCompat.getColor(CollectionTaskMultiDeviceDoActivity.this, R.color.task_do_btn_gray_background));
            footer.setOnClickListener(null);
            footer.setText("提交中...");
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(CollectionTaskMultiDeviceDoActivity.this)
                    .setTimeout(30 * 60 * 1000).setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                        throws Exception {
                    // Stops quietly when an upload fails or no answer string can be built, leaving
                    // submitResult as it was; only a full run calls submitPage.
                    CollectionTaskMultiDeviceDoActivity.this.userInputManager
                            .saveUserInputMap(CollectionTaskMultiDeviceDoActivity.this
                                    .collectUserInputs(false));
                    boolean fileSaveFlag = saveFile(control);
                    if (!fileSaveFlag) {
                        return null;
                    } else {
                        String responseAnswer = getResponseAnswer();
                        if (responseAnswer == null) {
                            // 提示失败，不要继续
                            LogHelper.log(this, "responseAnswer is null, page_id:" + pageId);
                            return null;
                        } else {
                            // 提交页面到服务器生成
                            submitResult = CollectionTaskMultiDeviceDoActivity.this.collectionService
                                    .submitPage(mTaskId, pageId,
                                            responseAnswer, control);
                            return null;
                        }
                    }
                }
            }).setWorkingMessage("正在提交").setOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish(int state) {
                    // Not submitted (failed or cancelled): the footer's colour, text and submit
                    // listener come back, and wsMaster is cleared, so the user can submit again.
                    if (submitResult == null || submitResult.getErrCode() != 0) {
                        footer.setBackgroundColor(ContextCompat.getColor(CollectionTaskMultiDeviceDoActivity.this, R.color.collection_page_radio_blue));
                        footer.setText("提交并继续");
                        footer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submit();
                            }
                        });
                        resetWsMaster();
                    }
                    // A success, or a cancel after the server already accepted the page, deletes
                    // the uploaded local files; neither branch starts a new page or closes this
                    // one.
                    if (state == OnFinishListener.FINISH_STATE_SUCCESS && submitResult != null && submitResult.getErrCode() == 0) {
                        deleteUploadedFile();
                        LogHelper.log(this, "submit succeed: " + String.valueOf(mTaskId) + ", " + pageId + ", " + submitResult.getErrMsg());
                        LogHelper.log(this, "page_id " + pageId);
                    } else if (state == OnFinishListener.FINISH_STATE_CANCEL) {
                            if (submitResult != null && submitResult.getErrCode() == 0) {
                                deleteUploadedFile();
                                LogHelper.log(this, "submit succeed: " + String.valueOf(mTaskId) + ", " + pageId + ", " + submitResult.getErrMsg());
                                LogHelper.log(this, "page_id " + pageId);
                            } else {
                                SysFacade.showToast("您已取消提交操作");
                            }
                        } else {
                        if (submitResult == null) {
                            SysFacade.showToast("提交答案失败，请重新点击提交按钮");
                        } else {
                            SysFacade.showToast(submitResult.getErrMsg());
                            // With errCode 1110 the page is left behind: files are deleted, a new
                            // instance is started, "pageDone" is sent and this one finishes.
                            if (submitResult.getErrCode() == 1110) {
                                deleteUploadedFile();
                                newPage();
                                wsPageDone();
                                finish();
                            }
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * Converts the page's questions and the stored inputs into the answer string; submitAnswer
     * treats null as a failure and submits nothing.
     */
    public String getResponseAnswer() {
        return this.responseConverter.getResponseAnswer(this.mPageData.getQuestions(), this.userInputManager);
    }

    /**
     * Checks only required handlers and stops at the first failure, toasting its message; HashMap
     * iteration order means the first failure found need not be the first question shown.
     */
    private boolean validateUserInputs() {
        ValidateResult validateResult = new ValidateResult(
                true, "validate pass");
        for (Map.Entry<Integer, ICollectionTaskInputHandler> entry_handler : this.mInputHandlerMap
                .entrySet()) {
            ICollectionTaskInputHandler handler = entry_handler.getValue();
            if (handler.isRequired()) {
                validateResult = handler.validateInput(this.mCurrentLocation);
                if (!validateResult.isPass()) {
                    break;
                }
            }
        }
        if (!validateResult.isPass()) {
            SysFacade.showToast(validateResult.getMessage());
            return false;
        } else {
            return true;
        }
    }
    // 下面是ws修改页面完成的内容，和下一页相关
    public void setGetPageDoneFlag(boolean flag) {
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so the flag is stored before the call returns.
        _sharedPreferences.edit().putBoolean(CollectionTaskMultiDeviceDoActivity.GET_PAGE_DONE, flag).commit();
    }

    public boolean getGetPageDoneFlag() {
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return _sharedPreferences.getBoolean(CollectionTaskMultiDeviceDoActivity.GET_PAGE_DONE, false);
    }

    /**
     * Clears the page-done flag, starts the next instance, then polls up to 6 times every 500 ms,
     * at most 3 seconds, for that instance's fetch callback to set the flag. It then sends
     * "pageDone" with this instance's show id and finishes, which deregisters. An exception ends
     * the wait early.
     */
    public void handleWsMsgNextPage() {
        int maxWaitCount = 6;
        this.setGetPageDoneFlag(false);
        this.newPage();
        try {
            // 每次等待500ms，直到新页面加载完成
            while (!this.getGetPageDoneFlag() && maxWaitCount > 0) {
                Thread.sleep(500);
                maxWaitCount--;
            }
        } catch (Exception e) {
            LogHelper.log(this, "sleep exception");
        }
        this.wsPageDone();
        this.finish();
    }

    /**
     * The new instance receives only the task id and fetches its own page.
     */
    private void newPage() {
        Intent intent = new Intent();
        intent.setClass(this, CollectionTaskMultiDeviceDoActivity.class);
        intent.putExtra("task_id", this.mTaskId);
        startActivity(intent);
    }

    @Override
    public String getCollectionTaskId() {
        // Gives "null" when the id is missing, and the page id gives "0" until a fetch succeeds.
        return String.valueOf(this.mTaskId);
    }

    @Override
    public String getCollectionPageId() {
        return String.valueOf(this.pageId);
    }

    @Override
    public void finish() {
        // Deregistration runs before the activity closes, whichever path calls finish, including
        // the background error path.
        this.deregisterWs();
        super.finish();
    }

    @Override
    protected void onActivityResult(int queId, int resultCode, Intent intent) {
        super.onActivityResult(queId, resultCode, intent);
        // The request code is read as a question id and the result goes to that question's
        // handler; codes without a handler are ignored.
        if (mInputHandlerMap != null && mInputHandlerMap.containsKey(queId)) {
            mInputHandlerMap.get(queId).handleIntent(queId, resultCode, intent);
        }
    }

    private CollectionTaskAudioMultiDeviceControlInputHandler getMultiDeviceControlHandler(
            ICollectionTaskInputHandler handler) {
        // A plain cast; refreshUI and pageReady check instanceof before calling it.
        return (CollectionTaskAudioMultiDeviceControlInputHandler) handler;
    }

    public void takeAudio() {
        // Needs a selected question; a selected id with no handler does nothing.
        if (this.isChoiceSelectedQueId()) {
            ICollectionTaskInputHandler handler = this.getQueHandlerByQueId(
                    this.getSelectedQueId());
            if (handler != null) {
                getMultiDeviceControlHandler(handler).goTakeAudio();
            }
        } else {
            SysFacade.showToast("没有选择题目～");
        }
    }

    public void resetHandlerState() {
        ICollectionTaskInputHandler handler = this.getQueHandlerByQueId(this.getSelectedQueId());
        if (handler != null) {
            // State and selection are reset only when the selected question has a handler.
            getMultiDeviceControlHandler(handler).setState(0);
            this.setSelectedQueId(0);
        }
    }

    public void resetWsMaster(){
        this.wsMaster = false;
    }

    public void setSelectedQueId(int queId){
        this.selectedQueId = queId;
    }

    public int getSelectedQueId(){
        return this.selectedQueId;
    }

    public boolean isChoiceSelectedQueId() {
        // Because 0 is the "none" value, a question whose id is 0 reads as not selected.
        return this.selectedQueId != 0;
    }

    private ICollectionTaskInputHandler getQueHandlerByQueId(Integer queId) {
        if (this.mInputHandlerMap.containsKey(queId)) {
            return this.mInputHandlerMap.get(queId);
        } else {
            return null;
        }
    }

    /**
     * Goes from show id to question to handler; an unknown show id or a question without a handler
     * gives null.
     */
    private ICollectionTaskInputHandler getQueHandlerByShowId(Integer showId) {
        if (this.tmpQues.containsKey(showId)) {
            return this.getQueHandlerByQueId(this.tmpQues.get(showId).getId());
        } else {
            return null;
        }
    }

    /**
     * Takes show ids of readied questions. Audio handlers in the list get the ready button and the
     * others the prepare button, all with the ready count; for show ids {1,2,3} and readied [2],
     * question 2 gets ready with 1 and questions 1 and 3 get prepare with 1.
     */
    public void refreshUI(ArrayList<Integer> readied) {
        ArrayList<Integer> prepareList = new ArrayList<Integer>(this.tmpQues.keySet());
        int readySize = readied.size();
        for(Integer showId: readied) {
            ICollectionTaskInputHandler handler = this.getQueHandlerByShowId(showId);
            if (handler instanceof CollectionTaskAudioMultiDeviceControlInputHandler) {
                getMultiDeviceControlHandler(handler).refreshReadyButton(readySize);
            }
        }
        prepareList.removeAll(readied);
        for(Integer showId: prepareList) {
            ICollectionTaskInputHandler handler = this.getQueHandlerByShowId(showId);
            if (handler instanceof CollectionTaskAudioMultiDeviceControlInputHandler) {
                getMultiDeviceControlHandler(handler).refreshPrepareButton(readySize);
            }
        }
    }

    /**
     * Puts every audio handler into state 1000 and repaints its ready button with 0.
     */
    public void pageReady() {
        ArrayList<Integer> showIdList = new ArrayList<Integer>(this.tmpQues.keySet());
        for (Integer showId: showIdList) {
            ICollectionTaskInputHandler handler = this.getQueHandlerByShowId(showId);
            if (handler instanceof CollectionTaskAudioMultiDeviceControlInputHandler) {
                getMultiDeviceControlHandler(handler).changeState(1000);
                getMultiDeviceControlHandler(handler).refreshReadyButton(0);
            }
        }
    }

    /**
     * Builds the message with action, user id, page id, uuid, show id, minimum device count,
     * serial number and model, and lets the bound handler send it. The return value is the
     * handler's, or false with no handler, and a current user must exist.
     */
    public boolean sendWsMessage(final String action, final String show_id) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("action", action);
        data.put("user_id", SysFacade.getAuthManager().getCurrentUser()
                .getUserId());
        data.put("page_id", this.getCollectionPageId());
        data.put("uuid", CollectionWSClient.getWsUuid());
        data.put("show_id", show_id);
        data.put("min_device_num", String.valueOf(this.minDeviceNum));
        data.put("sn", CommonUtil.getSerialNumber(this.deviceInfo));
        data.put("model", CommonUtil.getModle(this.deviceInfo));
        if (this.wsMessageHandler != null) {
            return this.wsMessageHandler.handleMessage(data);
        } else {
            return false;
        }
    }

    /**
     * The toast is posted to the UI thread, so this may be called from another thread.
     */
    public void showWsErrorMsg(final String errMsg) {
        LogHelper.log(this, "ws_err_msg:" + errMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SysFacade.showToast(errMsg);
            }
        });
    }

    @Override
    public boolean isUploadMode() {
        // Passed to uploadFile for each file upload in saveFile.
        return this.mPageData.isUploadMode();
    }
}
