/*
 * Runs one page of a collection task: the page is fetched on a background thread, one view and one
 * input handler is built per question in showId order, and the handlers are kept by question id.
 * Answers move from the handlers into the shared CollectionTaskUserInputManager singleton, which
 * is what file upload, answer conversion and file cleanup read, so handler state must be saved
 * there before those steps run. Submitting validates required questions, may check the first
 * question's image with the server, uploads pending files, posts the converted answer and, on
 * success, opens a fresh instance for the next page and finishes. Going back checks for large
 * files and the page quota before returning the page to the server.
 */
package com.baidu.android.collection.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.database.LocalRoomDatabase;
import com.baidu.android.collection.database.entity.LocalFileEntity;
import com.baidu.android.collection.database.entity.LocalPageEntity;
import com.baidu.android.collection.managers.CollectionResponseConverter;
import com.baidu.android.collection.managers.CollectionTaskUserInputManager;
import com.baidu.android.collection.managers.handler.CollectionTaskMultiInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskSingleInputHandler;
import com.baidu.android.collection.managers.handler.ICollectionTaskInputHandler;
import com.baidu.android.collection.managers.service.CollectionFileService;
import com.baidu.android.collection.managers.service.CollectionPageService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.input.CollectionFileUserInput;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.CollectionPage;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.model.view.CollectionPageData;
import com.baidu.android.collection.ui.CollectionTaskScrollView;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewStaticBuilder;
import com.baidu.android.collection.ui.view.builder.ICollectionPageViewBuilder;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.JacksonUtil;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements save, submit, back, navPrev, isUploadMode and the three id getters declared by
 * AbstractCollectionTaskActivity; most server calls run inside a DI-provided IEasyAsyncTaskWithUI,
 * whose background result is read by a UI-thread callback or finish listener.
 */
public class CollectionTaskDoActivity extends AbstractCollectionTaskActivity {

    /**
     * Result of the page fetch; on error code 0 its data is cast to CollectionPage. It stays null
     * when getPage throws, and the UI callback then does nothing.
     */
    private CollectionResult mResult;
    private CollectionPageService collectionService;
    /**
     * Boxed id read from the "task_id" extra and passed to every server call and to the next
     * page's intent; String.valueOf turns a missing id into "null".
     */
    private Long mTaskId;
    /**
     * Copied from the page data only after a successful fetch, so it reads 0 before that; it is
     * used for upload paths, submit, return and the local record.
     */
    private int pageReceiveId;
    private long pageId;
    private long projectId;
    /**
     * Passed to getPage and carried unchanged into the intent for the next page; may be null.
     */
    private String optionalFilter;
    private CollectionPage mPage;

    private CollectionPageData mPageData;

    /**
     * Latest response of the barcode check, written on the background thread in validBarcode and
     * read by popBarcodeDialog and the UI runnable that fills the last question.
     */
    public JSONObject jsonObj;

    /**
     * Holds error_msg from a barcode response whose error_code is not "0"; here it is only logged.
     */
    public String barcodeErrorMsg = "";

    /**
     * Set back to true at the start of each submit and to false when validBarcode fails, so the
     * finish listener can tell a barcode rejection from an ordinary submit outcome.
     */
    public boolean validBarcodeBool = true;

    /**
     * Passed to every handler when collecting and validating input.
     */
    private ILocation mCurrentLocation;

    private CollectionPageViewStaticBuilder mConverter;
    // 题目编号和userInput的map
    private CollectionTaskUserInputManager userInputManager;
    // 题目编号和handler的map
    private HashMap<Integer, ICollectionTaskInputHandler> mInputHandlerMap;

    /**
     * Turns the question map plus the stored inputs into the answer string and into local file
     * records.
     */
    private CollectionResponseConverter responseConverter;
    private CollectionFileService collectionFileService;

    /**
     * Result code used with setResult when the page fetch returns a non-zero error code; the
     * server message travels in the "message" extra.
     */
    public static final int RESULT_ERROR = 266503;

    /**
     * Read from the page data; 0 skips the barcode check in validBarcode, any other value turns it
     * on.
     */
    private short barcodeFlag;

    /**
     * Result of the last submitPage call, written in the background and read by the finish
     * listener to pick between next page, retry toast or server message.
     */
    private CollectionResult submitResult;
    /**
     * Result of the return-page call; it is only requested when the page's return flag is
     * non-zero.
     */
    private CollectionResult retunPageResult;

    /**
     * Services are created at construction, before onCreate; the file service is the shared
     * instance from getInstance.
     */
    public CollectionTaskDoActivity() {
        super();
        this.collectionService = new CollectionPageService();
        this.collectionFileService = CollectionFileService.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "onCreate");

        Intent intent = this.getIntent();
        this.mTaskId = (Long) intent.getExtras().getSerializable("task_id");
        LogHelper.log(this, "get task_id: " + this.mTaskId);
        this.optionalFilter = intent.getExtras().getString("optional_filter");
        if (optionalFilter != null) {
            LogHelper.log(this, "get optional_filter: " + this.optionalFilter);
        }

        // Prepares the shared input store before the handlers built later write default answers
        // into it.
        userInputManager = CollectionTaskUserInputManager.getInstance();
        userInputManager.initUserInput();

        responseConverter = new CollectionResponseConverter();
        // Must exist before initPageDetail, because the UI callback builds every view through this
        // builder.
        mConverter = new CollectionPageViewStaticBuilder(this);
        // Starts the asynchronous fetch; the activity has no content view until the callback calls
        // initPageView.
        this.initPageDetail();
    }

    /**
     * Fetches the page in the background with a working message shown; on error code 0 it caches
     * the page, its wrapper, ids and barcode flag. The UI callback ends the activity with
     * RESULT_ERROR on a server error, or builds the views on success.
     */
    private void initPageDetail() {
        LogHelper.log(this, "init page detail");
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    public ICallbackRunnable runOnBackgroundThread(
                            IExecutionControl executionControl) throws Exception {
                        try {
                            mResult = collectionService.getPage(mTaskId, optionalFilter,
                                    executionControl);
                            if (mResult.getErrCode() == 0) { // success
                                mPage = (CollectionPage) mResult.getData();
                                mPageData = new CollectionPageData(mPage);
                                pageId = mPageData.getPageId();
                                pageReceiveId = mPageData.getPageReceiveId();
                                projectId = mPageData.getProjectId();

                                // 取得当前题目是否需要服务端校验条形码
                                barcodeFlag = mPageData.getBarcodeFlag();
                            }
                        } catch (Exception e) {
                            // Any exception from the fetch is logged and the activity is finished;
                            // the callback is still returned and returns early if mResult is null.
                            LogHelper.log(this, "hava error occer");
                            LogHelper.log(e);
                            finish();
                        }
                        return new ICallbackRunnable() {
                            public void runOnUIThread() throws Exception {
                                if (mResult == null) {
                                    return;
                                }
                                // A non-zero error code hands the server message back to the
                                // caller through the result intent before finishing.
                                if (mResult.getErrCode() != 0) { // 取题失败，结束任务
                                    Intent intent = new Intent();
                                    intent.putExtra("message", mResult.getErrMsg());
                                    setResult(RESULT_ERROR, intent);
                                    finish();
                                } else { // 取题成功
                                    initPageView();
                                }
                            }
                        };
                    }
                }).setWorkingMessage("正在初始化任务").execute();
    }

    /**
     * Stacks title bar, scrolling body and the bottom button into the root layout.
     * initHandlerInput must run after generateBodyViews, since that is where mInputHandlerMap is
     * filled. Without a page only a toast is shown and the empty root becomes the content.
     */
    private void initPageView() {
        LogHelper.log(this, "enter initPageView");

        LinearLayout rootLayout = mConverter.generateRootLayout();

        if (mPage != null) {
            rootLayout.addView(mConverter.generateTitleBar("答题"));
            rootLayout.addView(this.generateBodyViews());
            rootLayout.addView(mConverter.generateBottomButton("提交并继续"));
            this.initHandlerInput();
        } else {
            SysFacade.showToast("界面加载失败");
        }

        setContentView(rootLayout);
    }

    /**
     * Builds the scrolling body: progress, description and start hint first, then one thin line
     * and one question view per question. For each shown view a handler of the same type is
     * created, marked required or not, and stored under the question id, which is also the view
     * id.
     */
    private ScrollView generateBodyViews() {
        // 初始化handlerMap
        this.mInputHandlerMap = new HashMap<Integer, ICollectionTaskInputHandler>();
        LogHelper.log(this, "activity is :" + this.toString());
        CollectionTaskScrollView scrollView = new CollectionTaskScrollView(this);
        LinearLayout root = mConverter.generateBodyRoot();

        root.addView(mConverter.generatePageProgress(mPageData));
        root.addView(mConverter.generateDescription(mPageData.getPageReference()));
        root.addView(mConverter.generateStartHint());
        // 对题目按照showId进行排序，然后进行界面渲染
        Map<Integer, CollectionQuestion> questions = mPageData.getQuestions();
        // TreeMap keyed by showId sorts questions ascending; showIds 3, 1, 2 render as 1, 2, 3.
        // Two questions with the same showId keep only the later one put.
        Map<Integer, CollectionQuestion> sortedQuestions = new TreeMap<Integer, CollectionQuestion>();
        for (Map.Entry<Integer, CollectionQuestion> entry : questions.entrySet()) {
            sortedQuestions.put(entry.getValue().getShowId(), entry.getValue());
        }

        for (Map.Entry<Integer, CollectionQuestion> entry : sortedQuestions.entrySet()) {
            CollectionQuestion question = entry.getValue();
            try {
                root.addView(mConverter.generateThinGrayLine());
                // The question's type string selects both the view builder here and the input
                // handler below, so each type needs a matching binding of both interfaces.
                View questionView = DI.getInstance(
                        ICollectionPageViewBuilder.class, question.getType())
                        .init(this, question).getView(0);
                if (questionView != null) {
                    // The question id serves as view id, handler map key, stored-input key and the
                    // requestCode matched in onActivityResult.
                    int viewId = question.getId();
                    questionView.setId(viewId);
                    root.addView(questionView);
                    // save handler
                    ICollectionTaskInputHandler inputHandler = DI.getInstance(
                            ICollectionTaskInputHandler.class, question.getType())
                            .init(this, questionView, viewId, question);
                    inputHandler.setRequired(question.getIsRequired());
                    mInputHandlerMap.put(viewId, inputHandler);

                    String qType = question.getType();
                    // 单多选题设置default值
                    switch (qType) {
                        case "single":
                            userInputManager.saveUserInput(inputHandler.getViewId(),
                                    ((CollectionTaskSingleInputHandler) inputHandler)
                                            .getDefaultUserInput());
                            break;
                        case "multi":
                            userInputManager.saveUserInput(inputHandler.getViewId(),
                                    ((CollectionTaskMultiInputHandler) inputHandler)
                                            .getDefaultUserInput());
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // A failure in one question is logged and shown as a toast, and the loop moves on
                // to the next; whatever was already added for the failing question stays in the
                // layout.
                LogHelper.log(this, question.getType() + ": page render failed.");
                LogHelper.log(this, ExceptionHelper.getStackTraceString(e));
                SysFacade.showToast("题目部分题目渲染失败，请和管理员联系");
            }
        }

        // Height 0 with weight 1 lets the scroll view take the space the root layout's other
        // children leave.
        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        scrollLayoutParams
                .setMargins(0, 0, 0, DensityHelper.dip2px(this.getActivity(), 10.0f));
        scrollView.setLayoutParams(scrollLayoutParams);
        scrollView.addView(root);
        return scrollView;
    }

    /**
     * 设置输入控制handler的已输入内容
     */
    public void initHandlerInput() {
        for (Map.Entry<Integer, ICollectionTaskInputHandler> entry : mInputHandlerMap
                .entrySet()) {
            ICollectionTaskInputHandler inputHandler = entry.getValue();
            ICollectionUserInput userInput = userInputManager.getUserInput(inputHandler
                    .getViewId());
            if (userInput != null) {
                inputHandler.recoverState(userInput);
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

    /**
     * System back goes through navPrev and back, so the activity closes only through the
     * return-page flow.
     */
    @Override
    public void onBackPressed() {
        this.navPrev();
    }

    /**
     * Returns the page in the background with a 300000 ms (5 minute) timeout, then sends any
     * pre-check logs whatever the return flag is. The finish listener decides on its own whether
     * to close: with the return flag set, only a success whose result has error code 0 deletes
     * uploaded files and finishes. Without the flag, a failure still finishes and a success
     * deletes and finishes.
     */
    public void returnPage() {
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setTimeout(300000)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    public ICallbackRunnable runOnBackgroundThread(
                            IExecutionControl executionControl) throws Exception {
                        // A zero return flag means no server return call is made and
                        // retunPageResult is not written.
                        if (mPageData.getData().getReturnFlag() != 0) {
                            retunPageResult = collectionService.returnPage(mTaskId, pageId,
                                    executionControl);
                        }

                        String preCheckLogRecords = getPreCheckLogRecords();
                        // Logs are sent only when at least one handler reported one;
                        // getPreCheckLogRecords gives an empty string otherwise.
                        if (!TextUtils.isEmpty(preCheckLogRecords)) {
                            JSONObject json = collectionService.addPreCheckLog(mTaskId,
                                    getCollectionPageReceiveId(), preCheckLogRecords,
                                    executionControl);
                            if (json != null) {
                                if (TextUtils.equals(json.getString("error_code"), "0")) {
                                    LogHelper.log(this, "add prechecklog success");
                                } else {
                                    LogHelper.log(this, "add prechecklog error: "
                                            + json.getString("error_msg"));
                                }
                            }
                        }

                        // No UI callback; the outcome is handled by the finish listener below.
                        return null;
                    }
                }).setWorkingMessage("正在退题～").setFailureMessage("退题失败啦>_<")
                .setOnFinishListener(new OnFinishListener() {

                    public void onFinish(int result) {
                        LogHelper.log(this, "return page finish state: " + result);
                        // Reads the return flag again to pick the same branch the background step
                        // took.
                        if (mPageData.getData().getReturnFlag() != 0) {
                            if (result != OnFinishListener.FINISH_STATE_SUCCESS) {
                                if (result == OnFinishListener.FINISH_STATE_CANCEL) {
                                    SysFacade.showToast("您已取消了退题");
                                } else {
                                    // A null result means the call threw or was never completed,
                                    // so a generic retry toast replaces the server message.
                                    if (retunPageResult == null) {
                                        SysFacade.showToast("开小差了，退题失败，请重试～");
                                    } else {
                                        SysFacade.showToast(retunPageResult.getErrMsg());
                                    }
                                }
                            } else if (retunPageResult != null
                                    && retunPageResult.getErrCode() == 0) {
                                deleteUselessFile();
                                finish();
                            } else {
                                if (retunPageResult == null) {
                                    SysFacade.showToast("开小差了，退题失败，请重试～");
                                } else {
                                    SysFacade.showToast(retunPageResult.getErrMsg());
                                }
                            }
                        } else {
                            if (result != OnFinishListener.FINISH_STATE_SUCCESS) {
                                if (result == OnFinishListener.FINISH_STATE_CANCEL) {
                                    SysFacade.showToast("您已取消了退题");
                                } else {
                                    // Without a server return, a failed background step (for
                                    // example the log upload) still closes the activity.
                                    finish();
                                }
                            } else {
                                deleteUselessFile();
                                finish();
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Saves the handlers' current inputs into the shared store as a side effect, then reports true
     * as soon as any file input holds a file longer than 1000 bytes. Whether that file already has
     * a URL is not checked. Example: files of 500 and 2048 bytes give true, a single 500-byte file
     * gives false.
     */
    public boolean haveNotSubmitFile() {
        boolean found = false;
        userInputManager.saveUserInputMap(collectUserInputs(false));

        int fileCount = 0;
        List<ICollectionUserInput> userInputs = userInputManager.getAllUserInput();
        for (ICollectionUserInput input : userInputs) {
            if (input.isFile()) {
                List<ISerializableEntry<File, Map<String, String>>> fileSets = ((CollectionFileUserInput) input)
                        .getFileList();
                for (ISerializableEntry<File, Map<String, String>> entry : fileSets) {
                    if (entry.getKey().length() > 1000) {
                        fileCount++;
                        // One large file is enough; the inner break and the outer check below stop
                        // both loops.
                        break;
                    }
                }
            }
            if (fileCount > 0) {
                found = true;
                break;
            }

        }

        return found;
    }

    /**
     * Confirms before returning a page that still has large files; confirming goes on to the quota
     * check, so the user may see a second dialog.
     */
    public void haveFileDialog() {
        DI.getInstance(IDialogBuilder.class).init(this).setMessage("您有未提交的内容，确定退题吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("退题", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        pageNumLimitFilter();

                        dialog.dismiss();
                    }
                }).create(R.layout.collection_dialog).show();
    }

    /**
     * Returns the page directly when the user's submitted page count has reached the minimum,
     * otherwise asks first. Example: 5 submitted of a minimum of 5 returns at once; 2 of 5 shows
     * the warning dialog.
     */
    public void pageNumLimitFilter() {
        if (mPageData.getData().getUserSubmitPageNum() >= mPageData.getData()
                .getMinSubmitPageNum()) {
            returnPage();

        } else {
            DI.getInstance(IDialogBuilder.class).init(this)
                    .setMessage("您当前答题量小于最低要求的题量，确定退题吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("退题", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            returnPage();
                            dialog.dismiss();
                        }
                    }).create(R.layout.collection_dialog).show();

        }

    }

    @Override
    public void back() {
        // Order of checks on leaving: large files first, then the quota, then returnPage.
        if (haveNotSubmitFile()) {
            haveFileDialog();
        } else {
            pageNumLimitFilter();
        }
    }

    @Override
    public void navPrev() {
        LogHelper.log(this, "backPressed");
        this.back();
    }

    /**
     * Object-key prefix built from task id, page id and the question id as a string; callers
     * append the file name to form the upload path.
     */
    private String getPrefix(int pro) {

        return CommonUtil.getBosObjectPre(this.getCollectionTaskId(),
                this.getCollectionPageId(), String.valueOf(pro));
    }

    /**
     * Saves without submitting: required questions must pass first, otherwise a toast is shown and
     * nothing runs. The background step stores the current inputs and uploads pending files within
     * a 30-minute timeout.
     */
    @Override
    public void save() {
        if (this.validateUserInputs()) {
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setTimeout(1800000) // timeout
                                                                                         // is
                                                                                         // 30
                                                                                         // minutes
                    .setBackgroundRunnable(new IBackgroundRunnable() {

                        public ICallbackRunnable runOnBackgroundThread(
                                IExecutionControl executionControl) throws Exception {

                            // Inputs must be in the store before saveFile, which reads only the
                            // store.
                            userInputManager.saveUserInputMap(collectUserInputs(false));
                            saveFile(executionControl);

                            return null;
                        }
                    }).setWorkingMessage("正在保存").setFailureMessage("保存失败了>_<")
                    .setOnFinishListener(new OnFinishListener() {

                        public void onFinish(int result) {
                            LogHelper.log(this, "save on finish state: " + result);
                            // Runs for every finish state, before the cancel check.
                            getResponseAnswer();
                            if (result != OnFinishListener.FINISH_STATE_SUCCESS) {
                                if (result == OnFinishListener.FINISH_STATE_CANCEL) {
                                    SysFacade.showToast("您已取消了保存");
                                }
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Blocks the calling thread; an interrupt ends the sleep early and is only logged.
     */
    public void sleepMillis(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            LogHelper.log(e);
        }
    }

    /**
     * Holds the background thread while an entry with no URL may still be uploading elsewhere.
     * Status "0" gets a 500 ms grace period; then, while status is "1", it polls once a second for
     * at most ceil(size / 1 MiB) seconds. Example: a 2.5 MiB file waits up to 3 seconds, an empty
     * file not at all.
     */
    public void waitFileUpload(Map.Entry<File, Map<String, String>> entry) {
        if (TextUtils.equals(entry.getValue().get("url"), "")
                || TextUtils.isEmpty(entry.getValue().get("url"))) {
            // 如果已经存在任务但还未开始运行则给500ms的时间用于开始运行
            if (TextUtils.equals(entry.getValue().get("status"),
                    String.valueOf(0))) {
                this.sleepMillis(500);
            }

            int waittime = (int) Math.ceil(entry.getKey().length() / (double) (1024 * 1024));
            LogHelper.log(this, "will wait " + waittime + "s");
            // 等待体积/1M的时间由于上传
            while (TextUtils.equals(entry.getValue().get("status"),
                    String.valueOf(1))
                    && waittime > 0) {
                this.sleepMillis(1000);
                waittime--;
            }
        }
    }

    /**
     * Uploads pending files from the shared store and writes each URL and MD5 back into its
     * entry's map. The first pass counts entries with no URL and more than 1000 bytes; if there
     * are none, nothing is uploaded, not even smaller entries. Otherwise every file entry is
     * waited on and, if still without a URL, uploaded. Returns false at the first upload that
     * fails twice; URLs set before that stay in place.
     */
    public boolean saveFile(IExecutionControl executionControl) {
        List<ICollectionUserInput> userInputs = userInputManager.getAllUserInput();

        int time = 0;

        for (ICollectionUserInput input : userInputs) {
            if (input.isFile()) {
                List<ISerializableEntry<File, Map<String, String>>> list = ((CollectionFileUserInput) input)
                        .getFileList();
                for (ISerializableEntry<File, Map<String, String>> entry : list) {
                    if (TextUtils.equals(entry.getValue().get("url"), "")
                            || TextUtils.isEmpty(entry.getValue().get("url"))) {
                        if (entry.getKey().length() > 1000) {
                            // Example: one input with a 5000-byte file lacking a URL gives time 1,
                            // so every file entry of every file input goes through the upload pass
                            // below.
                            time++;

                        }
                    }

                }
            }
        }

        if (time > 0) {
            for (ICollectionUserInput userInput : userInputs) {
                if (userInput.isFile()) {
                    // The question id that collectUserInputs stamped on the input; it goes into
                    // the upload path.
                    int proId = userInput.getQueId();
                    for (Map.Entry<File, Map<String, String>> entry : ((CollectionFileUserInput) userInput)
                            .getFileList()) {
                        this.waitFileUpload(entry);
                        if (TextUtils.equals(entry.getValue().get("url"), "")
                                || TextUtils.isEmpty(entry.getValue().get("url"))) {
                            LogHelper.log(this, "need upload");

                            String path = this.getPrefix(proId) + entry.getKey().getName();

                            String ret = collectionFileService.uploadFile(path, entry.getKey(),
                                    this.isUploadMode(), mTaskId);

                            // An empty or null result gets exactly one more attempt after a 1
                            // second pause.
                            if (ret == null || TextUtils.equals(ret, "")) { // 重传图片
                                this.sleepMillis(1000);
                                LogHelper.log(this, "reupload file");
                                ret = collectionFileService.uploadFile(path, entry.getKey(),
                                        this.isUploadMode(), mTaskId);
                            }

                            if (ret != null && !TextUtils.equals(ret, "")) {
                                // The MD5 is computed up to three times while it comes back empty;
                                // the last value is stored whatever it is.
                                String md5 = MD5Helper.getFileMd5(entry.getKey());
                                if (TextUtils.equals(md5, "")) {
                                    LogHelper.log(this, "recalculate file md5");
                                    md5 = MD5Helper.getFileMd5(entry.getKey());
                                }
                                if (TextUtils.equals(md5, "")) {
                                    LogHelper.log(this, "calculate file md5 failed.");
                                    md5 = MD5Helper.getFileMd5(entry.getKey());// retry
                                }

                                entry.getValue().put("url", ret);
                                entry.getValue().put("md5", md5);

                            } else {
                                LogHelper.log(this, "server error, upload fail");
                                return false;
                            }

                        }
                    }

                }
            }
        }

        // Reports full progress unless the task was cancelled.
        if (executionControl != null && !executionControl.isCancelled()) {
            executionControl.publishProgress(100, null);
        }

        return true;
    }

    /**
     * After a page is returned, deletes every local file whose entry has a URL that is neither
     * empty nor the text "null"; missing paths and directories are skipped.
     */
    private void deleteUselessFile() {
        List<ICollectionUserInput> userInputs = userInputManager.getAllUserInput();

        List<File> fileList = new ArrayList<File>();
        for (ICollectionUserInput input : userInputs) {
            if (input.isFile()) {

                for (ISerializableEntry<File, Map<String, String>> entry : ((CollectionFileUserInput) input)
                        .getFileList()) {
                    if (!TextUtils.equals(entry.getValue().get("url"), "null")
                            && !TextUtils.equals(entry.getValue().get("url"), "")
                            && !TextUtils.isEmpty(entry.getValue().get("url"))) {
                        fileList.add(entry.getKey());
                    }

                }

            }

        }

        for (File file : fileList) {
            if (file.exists() && file.isFile()) {
                file.delete();
                LogHelper.log(this, "delete file:" + file.getName());
            }
        }
    }

    /**
     * Same deletion rule as deleteUselessFile, but only in upload mode; it runs after a submit the
     * server accepted.
     */
    private void deleteUploadedFile() {
        if (!isUploadMode()) {
            // 如果不是上传文件模式，不需清除缓存的文件
            return;
        }

        List<ICollectionUserInput> userInputs = userInputManager.getAllUserInput();

        List<File> fileList = new ArrayList<File>();
        for (ICollectionUserInput input : userInputs) {
            if (input.isFile()) {

                for (ISerializableEntry<File, Map<String, String>> entry : ((CollectionFileUserInput) input)
                        .getFileList()) {
                    if (!TextUtils.equals(entry.getValue().get("url"), "null")
                            && !TextUtils.equals(entry.getValue().get("url"), "")
                            && !TextUtils.isEmpty(entry.getValue().get("url"))) {
                        fileList.add(entry.getKey());
                    }

                }

            }

        }

        for (File file : fileList) {
            if (file.exists() && file.isFile()) {
                file.delete();
                LogHelper.log(this, "delete file:" + file.getName());
            }
        }
    }

    /**
     * Asks each handler for its input with one shared timestamp and stamps each result with the
     * handler's view id; handlers returning null are left out. Returns an empty map while the
     * handlers are not built yet.
     */
    private Map<Integer, ICollectionUserInput> collectUserInputs(boolean isForce) {
        Map<Integer, ICollectionUserInput> userInputMap = new HashMap<Integer, ICollectionUserInput>();
        Date now = new Date();
        if (mInputHandlerMap != null) {
            for (Map.Entry<Integer, ICollectionTaskInputHandler> entry : mInputHandlerMap
                    .entrySet()) {
                ICollectionTaskInputHandler inputHandler = entry.getValue();
                ICollectionUserInput collectionUserInput = inputHandler.getUserInput(
                        this.mCurrentLocation, now, isForce);
                if (collectionUserInput != null) {
                    collectionUserInput.setQueId(inputHandler.getViewId());
                    userInputMap.put(inputHandler.getViewId(), collectionUserInput);
                }
            }
        }

        return userInputMap;
    }

    /**
     * Concatenates every handler's log entries; the order follows HashMap iteration, not question
     * order.
     */
    private ArrayList<Map<String, String>> collectLogList() {
        ArrayList<Map<String, String>> logList = new ArrayList<Map<String, String>>();
        if (mInputHandlerMap != null) {
            for (Map.Entry<Integer, ICollectionTaskInputHandler> entry : mInputHandlerMap
                    .entrySet()) {
                ICollectionTaskInputHandler inputHandler = entry.getValue();
                ArrayList<Map<String, String>> inputHandlerLogList = inputHandler
                        .getLogList();

                if (inputHandlerLogList != null && inputHandlerLogList.size() > 0) {
                    logList.addAll(inputHandlerLogList);
                }
            }
        }
        return logList;
    }

    /**
     * Submits the page in the background with a 30-minute timeout, in this order: barcode check,
     * storing the inputs, uploading files, building the answer, submitting, recording locally,
     * sending pre-check logs. Any early return gives null, so the finish listener decides the
     * outcome from validBarcodeBool and submitResult.
     */
    @Override
    public void submit() {
        boolean inputsValid = this.validateUserInputs();
        validBarcodeBool = true;
        if (inputsValid) {
            LogHelper.log(this, "page_id: " + pageId + " begin to submit.");
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setTimeout(1800000) // timeout
                                                                                         // is
                                                                                         // 30
                                                                                         // minutes
                    .setBackgroundRunnable(new IBackgroundRunnable() {

                        public ICallbackRunnable runOnBackgroundThread(
                                IExecutionControl executionControl) throws Exception {

                            // A rejected barcode stops everything before inputs are stored or
                            // files uploaded; the listener then sees success with the flag false.
                            if (!validBarcode(executionControl)) {
                                validBarcodeBool = false;
                                return null;
                            }

                            // Stored before saveFile, which reads the store, not the handlers.
                            userInputManager.saveUserInputMap(collectUserInputs(false));

                            if (!saveFile(executionControl)) { // failed upload file, not submit

                                return null;
                            }

                            // Built after saveFile has written URLs and MD5s into the stored file
                            // entries.
                            String responseAnswer = getResponseAnswer();
                            if (responseAnswer == null) {
                                LogHelper.log(this, "responseAnswer is null, page_id:" + pageId);
                                return null;
                            }

                            // Collected before the submit call, but sent only when the submit
                            // returned error code 0.
                            String preCheckLogRecords = getPreCheckLogRecords();
                            submitResult = collectionService.submitPage(mTaskId,
                                    pageId, responseAnswer, executionControl);
                            if (submitResult != null) {
                                if (submitResult.getErrCode() == 0) {
                                    // Local recording also waits for error code 0 and runs on this
                                    // background thread.
                                    saveLocalDataBase();
                                }
                            }

                            if (!TextUtils.isEmpty(preCheckLogRecords) && submitResult != null) {
                                if (submitResult.getErrCode() == 0) {
                                    JSONObject json = collectionService.addPreCheckLog(mTaskId,
                                            getCollectionPageReceiveId(), preCheckLogRecords,
                                            executionControl);
                                    if (json != null) {
                                        if (TextUtils.equals(json.getString("error_code"), "0")) {
                                            LogHelper.log(this, "add prechecklog success");
                                        } else {
                                            LogHelper.log(this, "add prechecklog error: "
                                                    + json.getString("error_msg"));
                                        }
                                    }
                                }
                            }

                            return null;
                        }
                    }).setWorkingMessage("正在提交").setOnFinishListener(new OnFinishListener() {

                        public void onFinish(int result) {
                            // A barcode rejection shows only the barcode toast; the submit
                            // branches below are skipped.
                            if (result == OnFinishListener.FINISH_STATE_SUCCESS
                                    && !validBarcodeBool) {
                                try {
                                    popBarcodeDialog();
                                } catch (JSONException e) {
                                    SysFacade.showToast("popBarcodeDialog获取json字段出现异常");
                                }
                            } else {
                                // An accepted submit cleans up uploaded files, opens the next page
                                // and closes this one; the toast says a new page is being fetched.
                                if (result == OnFinishListener.FINISH_STATE_SUCCESS
                                        && submitResult != null
                                        && submitResult.getErrCode() == 0) {
                                    deleteUploadedFile();
                                    LogHelper.log(this, "submit succeed: " + mTaskId
                                            + ", " + pageId + ", "
                                            + submitResult.getErrMsg());
                                    LogHelper.log(this, "page_id " + pageId);
                                    SysFacade.showToast("提交成功，正在获取新的题目");
                                    newPage();

                                    finish();
                                } else {
                                    // A cancel that came after the server already accepted the
                                    // page is still treated as success.
                                    if (result == OnFinishListener.FINISH_STATE_CANCEL) {
                                        if (submitResult != null
                                                && submitResult.getErrCode() == 0) {
                                            deleteUploadedFile();
                                            LogHelper.log(this, "submit succeed: " + mTaskId
                                                    + ", " + pageId + ", "
                                                    + submitResult.getErrMsg());
                                            LogHelper.log(this, "page_id " + pageId);
                                            SysFacade.showToast("提交成功，正在获取新的题目");
                                            newPage();

                                            finish();
                                        } else {
                                            SysFacade.showToast("您已取消提交操作");
                                        }
                                    } else {
                                        // A null result means the background step never got a
                                        // response, so the user is asked to submit again.
                                        if (submitResult == null) {
                                            SysFacade.showToast("提交答案失败，请重新点击提交按钮");
                                        } else {
                                            SysFacade.showToast(submitResult.getErrMsg());
                                            // Error code 1110 is handled like an accepted submit
                                            // once its server message has been shown.
                                            if (submitResult.getErrCode() == 1110) {
                                                deleteUploadedFile();
                                                SysFacade.showToast("提交成功，正在获取新的题目");
                                                newPage();

                                                finish();
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Only for pages not in upload mode: stores a page row (user name, task, page and receive ids,
     * question count, file count and 0) and then the file records from the converter. The inserted
     * row id is written into each file record before the batch insert, linking them to the page.
     * The ids are parsed back from their string getters.
     */
    public void saveLocalDataBase() {
        if (!this.isUploadMode()) { // 异步任务，记录答案
            LogHelper.log(this, "async task, save page answer to local db.");
            ArrayList<LocalFileEntity> fileEntityList = this.responseConverter
                    .getLocalFileRecords(mPageData.getQuestions(), userInputManager, 0);
            LocalPageEntity pageEntity = new LocalPageEntity(SysFacade
                    .getAuthManager().getCurrentUser().getUserName(), Integer.parseInt(this
                    .getCollectionTaskId()), Integer.parseInt(this.getCollectionPageId()),
                    Integer.parseInt(this.getCollectionPageReceiveId()), mPageData
                            .getQuestions().size(), fileEntityList.size(),
                    0);
            LocalRoomDatabase db = LocalRoomDatabase.getDatabase(this);
            // This local pageId is the database row id; it hides the field of the same name.
            long pageId = db.localPageDao().insert(pageEntity);

            for (LocalFileEntity fileEntity : fileEntityList) {
                fileEntity.localPageId = (int) pageId;
            }
            db.localFileDao().insertAll(fileEntityList);
        }
    }

    // 弹出提示条形码错误的对话框
    public void popBarcodeDialog() throws JSONException {

        // Nothing is shown when no barcode response exists or its error_code is "0". Codes "4",
        // "3" and "5" each get their own message, code "4" also naming the barcode text from the
        // result object; any other code gets a generic one. A missing field throws JSONException,
        // which the caller catches.
        if (jsonObj != null) {
            if (TextUtils.equals(jsonObj.getString("error_code"), "4")) {
                SysFacade.showToast("条形码"
                        + jsonObj.getJSONObject("result").getString("barcode_text")
                        + "的商品已被提交过请勿重复答题");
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
     * Sorts by showId exactly as generateBodyViews does and returns the id of the question with
     * the lowest showId, or 0 with no page data or no questions. Example: showId 2 for id 17 and
     * showId 1 for id 42 give 42.
     */
    public int getFirstQuestionId() {
        int firQueId = 0;
        if (mPageData != null) {
            Map<Integer, CollectionQuestion> questions = mPageData.getQuestions();
            Map<Integer, CollectionQuestion> sortedQuestions = new TreeMap<Integer, CollectionQuestion>();
            for (Map.Entry<Integer, CollectionQuestion> entry : questions.entrySet()) {
                sortedQuestions.put(entry.getValue().getShowId(), entry.getValue());
            }

            for (Map.Entry<Integer, CollectionQuestion> entry : sortedQuestions.entrySet()) {
                firQueId = entry.getValue().getId();
                break;
            }

        }
        return firQueId;

    }

    /**
     * Same sort, but keeps the id of the question with the highest showId; 0 when there is none.
     */
    public int getLastQuestionId() {
        int lastQueId = 0;
        if (mPageData != null) {
            Map<Integer, CollectionQuestion> questions = mPageData.getQuestions();
            Map<Integer, CollectionQuestion> sortedQuestions = new TreeMap<Integer, CollectionQuestion>();
            for (Map.Entry<Integer, CollectionQuestion> entry : questions.entrySet()) {
                sortedQuestions.put(entry.getValue().getShowId(), entry.getValue());
            }

            for (Map.Entry<Integer, CollectionQuestion> entry : sortedQuestions.entrySet()) {
                lastQueId = entry.getValue().getId();
            }

        }
        return lastQueId;

    }

    /**
     * Puts text into the given question's handler as a text answer stamped with the current time.
     * A handler must exist for the id. It touches views, so it is called on the UI thread.
     */
    public void recoverTextQue(int lastQuestionId, String text) {
        ICollectionTaskInputHandler uihandler = mInputHandlerMap.get(lastQuestionId);
        uihandler.recoverState(new CollectionTextUserInput(text, new Date()));

    }

    /**
     * With a non-zero barcode flag, takes the first question's freshly collected input and, if it
     * is a file input, makes sure one of its files has a URL, uploading it if needed. It then asks
     * the server to check it. Error code "0" fills the last question with the recognised barcode
     * text and returns true; any other outcome returns false.
     */
    private boolean validBarcode(IExecutionControl executionControl) throws JSONException {
        boolean validBarcodeFlag = false;

        // A zero flag skips the check and counts as passing.
        if (this.barcodeFlag == 0) {

            return true;
        }

        // barcodeFlag不为0时进行校验，获取第一题的上传的图片
        int firstQuestionId = getFirstQuestionId();
        Map<Integer, ICollectionUserInput> userInputMap = collectUserInputs(false);
        ICollectionUserInput firstQuestionInput = userInputMap.get(firstQuestionId);
        if (firstQuestionInput.isFile()) {
            CollectionFileUserInput userInput = (CollectionFileUserInput) firstQuestionInput;

            int time = 0;
            String barcodeUrl = "";
            String barcodeMd5 = "";
            // 判断是否已经上传过了，若无上传则上传
            for (Map.Entry<File, Map<String, String>> entry : userInput.getFileList()) {
                if ((TextUtils.equals(entry.getValue().get("url"), "")
                        || TextUtils.isEmpty(entry.getValue().get("url")))
                        && entry.getKey().length() > 1000) {
                    time++;
                } else {

                    barcodeUrl = entry.getValue().get("url");
                    barcodeMd5 = entry.getValue().get("md5");
                }
            }

            // time>0，表示有文件还没上传
            if (time > 0) {
                int proId = firstQuestionInput.getQueId();
                // 上传第一题的图片，获取图片地址
                for (Map.Entry<File, Map<String, String>> entry : userInput.getFileList()) {
                    if (TextUtils.equals(entry.getValue().get("url"), "")
                            || TextUtils.isEmpty(entry.getValue().get("url"))) {
                        LogHelper.log(this, "need upload");

                        String path = this.getPrefix(proId) + entry.getKey().getName();

                        String ret = collectionFileService.uploadFile(path, entry.getKey(),
                                this.isUploadMode(), this.mTaskId);

                        if (ret == null || TextUtils.equals(ret, "")) { // 重传图片
                            LogHelper.log(this, "reupload file");
                            ret = collectionFileService.uploadFile(path, entry.getKey(),
                                    this.isUploadMode(), this.mTaskId);
                        }

                        if (ret != null && !TextUtils.equals(ret, "")) {
                            String md5 = MD5Helper.getFileMd5(entry.getKey());
                            if (TextUtils.equals(md5, "")) {
                                LogHelper.log(this, "recalculate file md5");
                                md5 = MD5Helper.getFileMd5(entry.getKey());
                            }
                            if (TextUtils.equals(md5, "")) {
                                LogHelper.log(this, "calculate file md5 failed.");
                                md5 = MD5Helper.getFileMd5(entry.getKey());// retry
                            }
                            barcodeUrl = ret;
                            barcodeMd5 = md5;
                            entry.getValue().put("url", ret);
                            entry.getValue().put("md5", md5);
                            break;

                        } else {
                            LogHelper.log(this, "server error, upload fail");
                            return false;
                        }
                    }

                }

            }

            // 判断第一题的答案是否为空，若为空则不调条形码校验
            if (!TextUtils.equals(barcodeUrl, "") && !TextUtils.equals(barcodeMd5, "")) {
                // 有图片调校验接口，并获取返回值
                jsonObj = collectionService.addBarcode(String.valueOf(projectId),
                        this.getCollectionTaskId(), barcodeUrl, barcodeMd5, executionControl);

                if (jsonObj != null) {
                    if (TextUtils.equals(jsonObj.getString("error_code"), "0")) {
                        // The handler's views must be changed on the UI thread, so the text is
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    recoverTextQue(
                                            getLastQuestionId(),
                                            jsonObj.getJSONObject("result").getString("barcode_text"));
                                } catch (JSONException e) {
                                    SysFacade.showToast("获取json字段出现异常");
                                }
                            }
                        });
                        try {
                            // A short delay before submit goes on to collect inputs, so the posted
                            // update normally runs first.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            LogHelper.log(e);
                        }

                        validBarcodeFlag = true;
                    } else {

                        barcodeErrorMsg = jsonObj.getString("error_msg");
                        LogHelper.log(this, "submit barcodeError: " + barcodeErrorMsg);

                    }
                }
            }

        }

        // Reports full progress unless cancelled, including when the check failed.
        if (executionControl != null && !executionControl.isCancelled()) {
            executionControl.publishProgress(100, null);
        }

        return validBarcodeFlag;
    }

    /**
     * Uses the stored inputs, not the handlers directly, so callers store the inputs first; submit
     * treats a null result as a reason not to submit.
     */
    public String getResponseAnswer() {
        return responseConverter.getResponseAnswer(mPageData.getQuestions(),
                userInputManager);
    }

    /**
     * Serialises the handlers' logs to JSON with Jackson; an empty string stands for no logs,
     * which callers test with isEmpty.
     */
    public String getPreCheckLogRecords() {
        ArrayList<Map<String, String>> preCheckLogList = collectLogList();
        String preCheckLogRecords = "";
        if (preCheckLogList.size() > 0) {
            preCheckLogRecords = JacksonUtil.objToStr(preCheckLogList);
        }
        return preCheckLogRecords;
    }

    /**
     * Checks only handlers marked required, stops at the first failure and shows its message.
     * Example: optional A is skipped and required B fails, so B's message is shown. When several
     * fail, HashMap iteration order decides which message appears.
     */
    private boolean validateUserInputs() { // 提交的时候，总是执行的校对必填项
        ValidateResult result = new ValidateResult(true,
                "validate pass");
        for (Map.Entry<Integer, ICollectionTaskInputHandler> entry : mInputHandlerMap
                .entrySet()) {
            ICollectionTaskInputHandler inputHandler = entry.getValue();
            if (!inputHandler.isRequired()) {
                continue;
            }
            result = inputHandler.validateInput(this.mCurrentLocation);
            if (!result.isPass()) {
                break;
            }
        }

        if (!result.isPass()) { // not pass
            SysFacade.showToast(result.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Opens a fresh instance of this activity for the same task and filter; callers finish the
     * current one right after.
     */
    private void newPage() {
        Intent intent = new Intent();
        intent.setClass(CollectionTaskDoActivity.this,
                CollectionTaskDoActivity.class);
        intent.putExtra("task_id", mTaskId);
        intent.putExtra("optional_filter", optionalFilter);
        startActivity(intent);
    }

    @Override
    public String getCollectionTaskId() {
        return String.valueOf(this.mTaskId);
    }

    @Override
    public String getCollectionPageId() {
        return String.valueOf(this.pageId);
    }

    @Override
    public String getCollectionPageReceiveId() {
        return String.valueOf(this.pageReceiveId);
    }

    /**
     * Upload mode is assumed until page data exists.
     */
    @Override
    public boolean isUploadMode() {
        if (mPageData != null) {
            return mPageData.isUploadMode();
        }
        return true; // default value
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is routed only when its requestCode equals a question id in the handler map, so
        // a question's activity results arrive only if they are started with that id.
        if (mInputHandlerMap != null && mInputHandlerMap.containsKey(requestCode)) {
            ICollectionTaskInputHandler inputHandler = mInputHandlerMap.get(requestCode);
            inputHandler.handleIntent(requestCode, resultCode, data);
        }
    }

}
