/*
 * Screen that gathers basic information before a mark task is worked on. onCreate reads the mark
 * id and task from the intent and loads the page detail in the background; its UI callback returns
 * an error result, skips straight to the next screen when there are no questions, or builds the
 * page. Each question's JSON picks a view builder by its type, and text and single questions get
 * an input handler kept in mInputHandlerMap under a view id. Those handlers are filled from stored
 * answers, then validated and collected on submit; the answer is built through the shared
 * MarkTaskUserInputManager and sent, and on success the list or task screen opens depending on the
 * task.
 */
package com.baidu.addressugc.mark.page.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.manager.util.MarkObjectMapperFactory;
import com.baidu.addressugc.mark.model.MarkResult;
import com.baidu.addressugc.mark.page.manager.MarkResponseConverter;
import com.baidu.addressugc.mark.page.manager.MarkTaskUserInputManager;
import com.baidu.addressugc.mark.page.manager.handler.IMarkTaskInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkBasicInfoSingleInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkBasicInfoTextInputHandler;
import com.baidu.addressugc.mark.page.model.MarkBasicInfoPageDetail;
import com.baidu.addressugc.mark.page.model.MarkBasicInfoQuestion;
import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.answer.MarkChoiceAnswer;
import com.baidu.addressugc.mark.page.model.answer.MarkQuestionAnswer;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkChoiceUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkTextUserInput;
import com.baidu.addressugc.mark.page.view.builder.IMarkPageViewBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageStaticViewBuilder;
import com.baidu.addressugc.mark.task.activity.MarkTaskInfoActivity;
import com.baidu.addressugc.mark.task.model.MarkTask;
import com.baidu.addressugc.tasks.steptask.view.StepTaskScrollView;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 批注基础信息采集
 */
public class MarkBasicInfoDoActivity extends AbstractAddressUGCActivity {
    /**
     * Base for handler view ids: each question's id is this plus its question order, so order 3
     * gives 23303.
     */
    public static final int ID_PREFIX = 23300;

    /**
     * Intent extra key for the serialized MarkTask; it is read in onCreate and passed on to the
     * next screen.
     */
    public static final String MARK_INFO = "mark_info";

    // 业务对象
    private Long mMarkId;
    private MarkTaskService mService = new MarkTaskService();
    private MarkTask mData;
    /**
     * Written on the background thread in submit and read in its finish listener; null means the
     * service returned nothing.
     */
    private MarkResult submitResult;

    /**
     * Starts as an empty detail and is replaced by the service result; if loading throws, this
     * earlier value is what the UI callback checks.
     */
    private MarkBasicInfoPageDetail mMarkPageDetail = new MarkBasicInfoPageDetail();

    private MarkTaskUserInputManager userInputManager;
    /**
     * Maps view id to input handler; rebuilt by generateBodyViews and read by collecting,
     * restoring and validating, so those need the page to have been built.
     */
    private HashMap<Integer, IMarkTaskInputHandler> mInputHandlerMap;
    private MarkPageStaticViewBuilder mConverter;

    private MarkResponseConverter responseConverter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "onCreate");
        Intent intent = getIntent();
        // Assumes the intent carries extras; "mark_id" must hold a Long or the cast throws.
        mMarkId = (Long) intent.getExtras().getSerializable("mark_id");
        mData = (MarkTask) intent.getExtras().getSerializable(MARK_INFO);

        userInputManager = MarkTaskUserInputManager.getInstance();
        // The manager is shared through getInstance, so its stored inputs are reset here before
        // this page fills them.
        userInputManager.initUserInput();
        responseConverter = new MarkResponseConverter();

        // Loading runs asynchronously; the page is built later in the UI callback, which uses
        // mConverter set on the next line.
        initPageDetail();
        mConverter = MarkPageStaticViewBuilder.getInstance(this);

    }

    private ScrollView generateBodyViews() {
        mInputHandlerMap = new HashMap<Integer, IMarkTaskInputHandler>();
        StepTaskScrollView bodyViews = new StepTaskScrollView(this);
        LinearLayout bodyLayout = mConverter.generateBodyRoot();

        for (MarkBasicInfoQuestion question : mMarkPageDetail.getQuestions()) {
            String questionDetail = question.getQuestionDetail();
            int questionId = 0;
            try {
                MarkQuestion markQuestionObject = MarkObjectMapperFactory.getObjectMapper().readValue(
                        questionDetail, MarkQuestion.class);

                // The question type, such as "text" or "single", selects the registered view
                // builder; a builder returning null leaves the question out of the page and
                // without a handler.
                View markQuestionView = DI.getInstance(IMarkPageViewBuilder.class, markQuestionObject.getType())
                        .init(this, markQuestionObject).getView(questionId);
                if (markQuestionView != null) {
                    // Two questions with the same order share a view id, and the later handler
                    // replaces the earlier one in the map.
                    int viewId = ID_PREFIX + question.getQuestionOrder();
                    bodyLayout.addView(markQuestionView);

                    // Only "text" and "single" questions get a handler; other types are shown but
                    // never validated or collected.
                    if (markQuestionObject.getType().equals("text")) {
                        IMarkTaskInputHandler handler = new MarkBasicInfoTextInputHandler().init(this,
                                markQuestionView, viewId, markQuestionObject);
                        handler.setRequired(true);
                        mInputHandlerMap.put(viewId, handler);
                    } else if (markQuestionObject.getType().equals("single")) {
                        IMarkTaskInputHandler handler = new MarkBasicInfoSingleInputHandler().init(this,
                                markQuestionView, viewId, markQuestionObject);
                        handler.setRequired(true);
                        mInputHandlerMap.put(viewId, handler);
                    }

                    // 历史记录清单
                    String answer = question.getAnswer();
                    // The stored answer is a JSON map from an integer key to a question answer,
                    // each holding its own map of choices.
                    if (!answer.equals("")) {
                        Map<Integer, MarkQuestionAnswer> map = MarkObjectMapperFactory
                                .getObjectMapper().readValue(answer,
                                        new TypeReference<Map<Integer, MarkQuestionAnswer>>() {
                                        });
                        MarkChoiceAnswer answerContent = null;
                        Set<Entry<Integer, MarkQuestionAnswer>> answers = map.entrySet();
                        Map<Integer, MarkChoiceAnswer> itemCheckedMap = new HashMap<Integer, MarkChoiceAnswer>();
                        // After these loops itemCheckedMap is the choice map of the last entry and
                        // answerContent the last choice in it; with one entry holding choices
                        // {1:A, 2:B}, a text question is restored from B's select text.
                        for (Entry<Integer, MarkQuestionAnswer> entry : answers) {
                            Map<Integer, MarkChoiceAnswer> checkedMap = entry.getValue().getAnswer();
                            itemCheckedMap = checkedMap;
                            for (Entry<Integer, MarkChoiceAnswer> entry2 : checkedMap.entrySet()) {
                                answerContent = entry2.getValue();
                            }
                        }

                        // Restoring needs a non-empty choice map and a choice; a question answered
                        // with no choices stays blank.
                        if (itemCheckedMap.size() != 0 && answerContent != null) {
                            if (markQuestionObject.getType().equals("text")) {
                                mInputHandlerMap.get(viewId).recoverState(
                                        new MarkTextUserInput(answerContent.getSelectText(), new Date()));
                            } else if (markQuestionObject.getType().equals("single")) {
                                // Single-choice questions restore the whole choice map rather than
                                // one choice.
                                mInputHandlerMap.get(viewId).recoverState(new MarkChoiceUserInput(itemCheckedMap));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // The catch sits inside the loop, so a question whose JSON or view fails is
                // skipped with a toast and the remaining questions are still rendered.
                e.printStackTrace();
                LogHelper.log(this, ExceptionHelper.getStackTraceString(e));
                SysFacade.showToast("题目部分题目渲染失败，请和管理员联系");
            }
        }

        // Height 0 with weight 1 lets the scroll body take the space left between header and
        // footer.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        lp.setMargins(0, 0, 0, DensityHelper.dip2px(getActivity(), 10));
        bodyViews.setLayoutParams(lp);
        bodyViews.addView(bodyLayout);

        return bodyViews;
    }

    private void initPageDetail() {
        LogHelper.log(this, "init page detail");
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
         .setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                try {
                    // If this throws, the activity is asked to finish but the callback below still
                    // runs, checking whichever page detail is held.
                    mMarkPageDetail = mService.getBasicInfoPageDetail(mMarkId, control);
                } catch (Exception e) {
                    LogHelper.log(e);
                    finish();
                }

                return new ICallbackRunnable() {
                    @Override
                    public void runOnUIThread() throws Exception {
                        // An invalid detail ends the screen with RESULT_ERROR and the server's log
                        // text under "message".
                        if (mMarkPageDetail.getValid()) {
                            // With no questions there is nothing to gather, so this screen closes
                            // and goes straight on, as after a successful submit.
                            if (mMarkPageDetail.getQuestions().size() == 0) {
                                finish();
                                if (mData.isPageList()) {
                                    startMarkDoList();
                                } else {
                                    startMarkDo();
                                }
                            } else {
                                initPageView();
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("message", mMarkPageDetail.getLog());
                            setResult(MarkTaskDoActivity.RESULT_ERROR, intent);
                            finish();
                        }

                    }
                };

            }
        }).setWorkingMessage("正在初始化采集页面").execute();
    }

    /**
     * Assembles header, question body and footer into one root layout and makes it the content
     * view.
     */
    private void initPageView() {
        LinearLayout rootLayout = mConverter.generateRootLayout();
        // When the detail is null only a toast is shown and the empty root becomes the content,
        // with no handlers restored.
        if (mMarkPageDetail != null) {
            LayoutInflater factory = LayoutInflater.from(this);
            // header
            LinearLayout headerBar = (LinearLayout) factory.inflate(R.layout.mark_page_title_bar, null);
            Button btnTitleLeft = (Button) headerBar.findViewById(R.id.btn_title_left);
            btnTitleLeft.setBackgroundResource(R.drawable.v3_i_back);
            btnTitleLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView title = (TextView) headerBar.findViewById(R.id.tv_title);
            title.setText(Html.fromHtml("基础信息采集"));
            rootLayout.addView(headerBar);
            // body
            rootLayout.addView(generateBodyViews());

            // footer
            LinearLayout footerBar = (LinearLayout) factory.inflate(R.layout.mark_page_foot_bar, null);
            Button btnSubmit = (Button) footerBar.findViewById(R.id.btn_submit);

            Button btnBack = (Button) footerBar.findViewById(R.id.btn_back);
            btnBack.setVisibility(View.GONE);

            btnSubmit.setText("提交");
            btnSubmit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Inputs are first validated; only when every required handler passes are they
                    // collected, stored in the shared manager and turned into the answer string
                    // the converter builds from the questions and that manager.
                    ValidateResult result = validateUserInputs();
                    if (!result.isPass()) {
                        SysFacade.showToast(result.getMessage());
                    } else {
                        Map<Integer, IMarkUserInput> userInputMap = collectUserInputs(true);
                        userInputManager.saveUserInputMap(userInputMap);

                        String answer = responseConverter.getResponseAnswer(
                                mMarkPageDetail.getQuestions(), userInputManager);
                        submit(answer);
                    }

                }
            });
            rootLayout.addView(footerBar);
            // Runs after the body is built, so saved inputs from the manager are applied after the
            // answers restored from the server and override them.
            initHandlerInput();
        } else {
            SysFacade.showToast("界面加载失败");
        }

        setContentView(rootLayout);
    }

    public void submit(final String answer) {

        // The timeout is 30 * 60 * 1000, that is 1,800,000.
        DI.getInstance(IEasyAsyncTaskWithUI.class)
         .setHost(this).setTimeout(30 * 60 * 1000).setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                // Returns no UI callback; the outcome is handled in the finish listener through
                // the field set here.
                submitResult = mService.submitBasicInfo(answer, control);
                return null;
            }
        }).setWorkingMessage("正在提交").setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int state) {
                // Success needs all three: the task finished normally, a result came back, and the
                // result is valid; then this screen closes and the next one opens.
                if ((state == FINISH_STATE_SUCCESS) && (submitResult != null)
                        && (submitResult.isValid())) {
                    LogHelper.log(this, "submit succeed: " + mMarkId + ", " + submitResult.getLog());
                    finish();

                    if (mData.isPageList()) {
                        startMarkDoList();
                    } else {
                        startMarkDo();
                    }
                } else if (state == FINISH_STATE_CANCEL) {
                    SysFacade.showToast("您已取消提交操作");
                } else {
                    // Any other finish shows the server's log when a result exists, or a retry
                    // hint when it does not.
                    if (submitResult == null) {
                        SysFacade.showToast("提交答案失败，请重新点击提交按钮");
                    } else {
                        SysFacade.showToast(submitResult.getLog());
                    }
                }
            }
        }).execute();

    }

    /**
     * collect user inputs
     * 
     * @param forSubmit whether collected inputs will be submit
     * @return
     */
    public Map<Integer, IMarkUserInput> collectUserInputs(boolean forSubmit) {

        Map<Integer, IMarkUserInput> userInputMap = new HashMap<Integer, IMarkUserInput>();

        Date updateTime = new Date();
        // page inputs
        if (mInputHandlerMap != null) {
            for (Entry<Integer, IMarkTaskInputHandler> entry : mInputHandlerMap.entrySet()) {
                IMarkTaskInputHandler handler = entry.getValue();
                // Every handler is asked with the same timestamp, so all inputs from one
                // collection share an update time.
                IMarkUserInput userInput = handler.getUserInput(null, updateTime, forSubmit);
                if (userInput != null) {
                    // Keyed by the handler's own view id; handlers that return null leave no
                    // entry.
                    userInputMap.put(handler.getViewId(), userInput);
                }
            }

        }
        return userInputMap;
    }

    /**
     * init handler input
     */
    public void initHandlerInput() {
        // Uses the same singleton that the submit click saves into.
        MarkTaskUserInputManager userInputManager = MarkTaskUserInputManager.getInstance();

        // restore saved inputs into the handlers

        for (Entry<Integer, IMarkTaskInputHandler> entry : mInputHandlerMap.entrySet()) {
            IMarkTaskInputHandler handler = entry.getValue();

            IMarkUserInput userInput = userInputManager.getUserInput(handler.getViewId());
            if (userInput != null) {
                // Only handlers that have a stored input are restored; the others keep their
                // current state.
                handler.recoverState(userInput);
            }

        }
    }

    /**
     * Returns the first failing result among required handlers; if all pass, the last required
     * handler's result, or the initial passing result when none is required.
     */
    public ValidateResult validateUserInputs() {
        ValidateResult result = new ValidateResult(true, "validate pass");
        for (Entry<Integer, IMarkTaskInputHandler> entry : mInputHandlerMap.entrySet()) {
            IMarkTaskInputHandler handler = entry.getValue();
            // Handlers not marked required are never validated; in this page every handler is set
            // required when created.
            if (true != handler.isRequired()) {
                continue;
            }

            // Handlers receive null here, the same argument used when collecting inputs.
            result = handler.validateInput(null);
            if (!result.isPass()) {
                break;
            }
        }

        return result;
    }

    /**
     * 启动批注列表页面
     */
    private void startMarkDoList() {
        // Passes the same mark id and task on and waits for a result under the task-do request
        // code.
        Intent intent = new Intent();
        intent.setClass(this, MarkTaskPageListActivity.class);
        intent.putExtra("mark_id", mMarkId);
        intent.putExtra("mark_info", mData);
        startActivityForResult(intent, MarkTaskInfoActivity.ACTION_TASK_DO);
    }

    /**
     * 启动批注做任务页面
     */
    private void startMarkDo() {
        Intent intent = new Intent();
        intent.setClass(this, MarkTaskDoActivity.class);
        intent.putExtra("mark_id", mMarkId);
        intent.putExtra("mark_info", mData);
        // Page id is passed as the string "0", not an integer.
        intent.putExtra("page_id", "0");
        startActivityForResult(intent, MarkTaskInfoActivity.ACTION_TASK_DO);
    }
}
