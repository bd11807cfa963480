/*
 * Builds one step of a mark page as a fragment: a title with a progress count, a scrolling body
 * with one view per question, and bottom navigation buttons. Each question's view and input
 * handler are obtained from DI by the question's type, given the view id ID_PREFIX plus the
 * question id, and stored in mInputHandlerMap under that id. That map is then what restoring saved
 * answers from MarkTaskUserInputManager, collecting and validating inputs, routing activity
 * results and looking up handlers by id all work from. A location-type question starts a one-shot
 * location request whose result is kept in mCurrentLocation and handed to handlers when they
 * collect or validate.
 */
package com.baidu.addressugc.mark.page.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.page.manager.MarkTaskUserInputManager;
import com.baidu.addressugc.mark.page.manager.handler.IMarkTaskInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkTaskTextInputHandler;
import com.baidu.addressugc.mark.page.model.MarkPageStep;
import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.view.builder.IMarkPageViewBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageStaticViewBuilder;
import com.baidu.addressugc.mark.task.model.MarkTask;
import com.baidu.addressugc.tasks.steptask.view.StepTaskScrollView;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.location.ISignalSourceSelector;
import com.baidu.android.collection_common.ui.AbstractFragment;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 批量作业步骤填写fragment
 */
public class MarkPageFragment extends AbstractFragment {

    /**
     * Question view ids are this prefix plus the question id; for example, question 5 gets view id
     * 23305, which is also the key of its handler in mInputHandlerMap.
     */
    public static final int ID_PREFIX = 23300;
    /**
     * The three counters are derived in onCreate from the task info.
     */
    private int unitPageCount = 0;                          //每个题目的题量
    private int currentPageCount = 0;                       //当前题目在题量中的index，index从0开始
    private int donePageCount = 0;                          //已经打点的页面数

    private MarkPageStep mArg;
    private Activity mActivity;
    private MarkPageStaticViewBuilder mConverter;
    private ILocation mCurrentLocation;
    /**
     * Filled only by generateBodyViews, so it stays null until onCreateView has run with a
     * non-null step. initHandlerInput, validateUserInputs, onActivityResult and
     * getQueHandlerByQueId need it to be non-null.
     */
    private HashMap<Integer, IMarkTaskInputHandler> mInputHandlerMap; // 视图id-输入处理类
    private boolean disableBackPage = false;
    private MarkTask mTaskInfo;

    private List<Map.Entry<File, String>> uploadFileUrl = new ArrayList<Map.Entry<File, String>>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoadInstanceState(Bundle outState) {
        super.onLoadInstanceState(outState);
        // The activity reference is refreshed after restored state is loaded.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // 获取参数及传值
        Bundle args = getArguments();
        if (args != null) {
            // The step and task info are read from the fragment arguments; without arguments the
            // counters stay at 0 and mArg stays null.
            mArg = (MarkPageStep) args.getSerializable("step_arguments");
            mTaskInfo = (MarkTask) args.getSerializable("mark_info");
            if (mTaskInfo != null) {
                unitPageCount = mTaskInfo.getUnitPageCount();
                donePageCount = mTaskInfo.getDonePageCount();
                disableBackPage = mTaskInfo.isDisableBackPage();
            }
            // A unit count of 0 is forced to 1 so that the modulo below and the division in
            // getAnswerProcess never divide by zero.
            if (unitPageCount == 0) {
                unitPageCount = 1;
            }
            // Position within the current question; for example, 7 done pages with 3 pages per
            // question gives index 1, the second page.
            currentPageCount = donePageCount % unitPageCount;
        }

        // 控件构造类
        mConverter = MarkPageStaticViewBuilder.getInstance(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // With no container, no view is built, and so no handlers are created either.
        if (container == null) {
            return null;
        }
        if (mActivity == null) {
            LogHelper.log(this, "activity is null");
            return null;
        }
        // The view is assembled in order: title, body, then buttons.
        LinearLayout rootView = mConverter.generateRootLayout();
        if (mArg != null) {
            String processTitle = getAnswerProcess();
            rootView.addView(mConverter.generateTitleBar(processTitle));
            rootView.addView(generateBodyViews(savedInstanceState));
            // The last argument is true for every step except the final one; with stepCount 3 it
            // is true for steps 0 and 1 and false for step 2.
            rootView.addView(mConverter
                    .generateStepBottomButtons(currentPageCount, unitPageCount, disableBackPage, mArg.stepId < mArg.stepCount - 1));
            // Must follow generateBodyViews, since it iterates the handler map that call fills.
            initHandlerInput();
        } else {
            SysFacade.showToast("界面加载失败");
        }
        return rootView;
    }

    private String getAnswerProcess() {
        // Integer division counts only finished questions; for example, 7 done pages with 3 per
        // question shows 2.
        return "已答题量" + String.valueOf(donePageCount / unitPageCount) + "题  ";
    }

    private ScrollView generateBodyViews(Bundle savedInstanceState) {
        // 构造控件输入类对应集合
        mInputHandlerMap = new HashMap<>();

        if (mActivity == null) {
            mActivity = getActivity();
        }
        LogHelper.log(this, "activity is :" + mActivity.toString());
        ScrollView scrollView = new StepTaskScrollView(mActivity);
        LinearLayout rootView = mConverter.generateBodyRoot();
        rootView.addView(mConverter.generateDescription(mArg.brief));
        // Questions are visited in the map's own order; getFirstQuestionId and getLastQuestionId
        // cast this map to TreeMap, which means ascending keys.
        Iterator<Map.Entry<Integer, MarkQuestion>> q_iter = mArg.questions.entrySet().iterator();
        while (q_iter.hasNext()) {
            Map.Entry<Integer, MarkQuestion> curMap = q_iter.next();
            MarkQuestion question = curMap.getValue();
            View questionView;
            // A failure while building one question is logged and shown as a toast, and the loop
            // goes on; that question then has no handler, so collecting and validating skip it.
            try {
                questionView = DI.getInstance(IMarkPageViewBuilder.class,
                                              question.getType())
                        .init(mActivity, question).getView(mArg.stepId);
                if (questionView != null) {
                    int viewId = ID_PREFIX + question.getId();
                    questionView.setId(viewId);
                    rootView.addView(questionView);
                    // 保存对应输入
                    IMarkTaskInputHandler inputHandler = DI.getInstance(IMarkTaskInputHandler.class, question.getType())
                            .init(this, questionView, viewId, question);
                    inputHandler.setRequired(question.isRequired());
                    mInputHandlerMap.put(viewId, inputHandler);
                }
            } catch (Exception e) {
                LogHelper.log(this, ExceptionHelper.getStackTraceString(e));
                SysFacade.showToast("题目部分题目渲染失败，请和管理员联系");
            }
            // Checked outside the try, so a location question starts locating even if its view
            // failed to render; each such question restarts the request.
            if (question.getType().equals("app_location")) {
                initLocationManager();
            }
        }
        // Zero height with weight 1 lets the scroll view take the space left between the title and
        // the buttons, with a 10dp gap at the bottom.
        LinearLayout.LayoutParams canLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        canLayout
                .setMargins(0, 0, 0, DensityHelper.dip2px(getActivity(), 10));
        scrollView.setLayoutParams(canLayout);
        scrollView.addView(rootView);
        return scrollView;
    }

    /**
     * Every handler gets the same location and the same start time; handlers that return null are
     * left out, and the result is keyed by view id. It is empty if the body was never built.
     */
    public Map<Integer, IMarkUserInput> collectUserInputs(boolean neeAllTypeInputs) {
        Map<Integer, IMarkUserInput> retUserInputMap = new HashMap<Integer, IMarkUserInput>();

        Date startTime = new Date();
        if (mInputHandlerMap != null) {
            for (Map.Entry<Integer, IMarkTaskInputHandler> entry : mInputHandlerMap.entrySet()) {
                IMarkTaskInputHandler handler = entry.getValue();
                IMarkUserInput userInput = handler.getUserInput(mCurrentLocation, startTime,
                        neeAllTypeInputs);
                if (userInput != null) {
                    retUserInputMap.put(handler.getViewId(), userInput);
                }
            }
        }
        return retUserInputMap;
    }

    /**
     * Restores each handler from any input the shared manager holds under that handler's view id;
     * handlers with nothing saved keep their defaults.
     */
    public void initHandlerInput() {
        MarkTaskUserInputManager userInputManager = MarkTaskUserInputManager.getInstance();
        for (Map.Entry<Integer, IMarkTaskInputHandler> entry : mInputHandlerMap.entrySet()) {
            IMarkTaskInputHandler handler = entry.getValue();
            IMarkUserInput pageUserInput = userInputManager
                    .getUserInput(handler.getViewId());
            if (pageUserInput != null) {
                handler.recoverState(pageUserInput);
            }
        }
    }

    /**
     * Starts as a pass and checks only required handlers, stopping at the first failure and
     * returning it. With no required handlers, the initial pass is returned.
     */
    public ValidateResult validateUserInputs() {
        ValidateResult validateResult = new ValidateResult(true, "validate pass");
        for (Map.Entry<Integer, IMarkTaskInputHandler> entry : mInputHandlerMap.entrySet()) {

            IMarkTaskInputHandler handler = entry.getValue();
            if (!handler.isRequired()) {
                continue;
            }
            validateResult = handler.validateInput(mCurrentLocation);
            if (!validateResult.isPass()) {
                break;
            }
        }
        return validateResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose request code equals a question view id are passed on, to that
        // question's handler.
        if (mInputHandlerMap.containsKey(requestCode)) {
            IMarkTaskInputHandler handler = mInputHandlerMap.get(requestCode);
            handler.handleIntent(requestCode, resultCode, data);
        }
    }

    /**
     * Same one-shot pattern as the list screen, but it keeps the whole ILocation and triggers
     * nothing after the fix.
     */
    public void initLocationManager() {
        final ILocationManager locationManager = SysFacade.getLocationManager();
        // 如果定位已启动，先停止
        if (locationManager.isStarted()) {
            locationManager.stop();
        }
        // 优先选择GPS获取当前坐标
        if (locationManager instanceof ISignalSourceSelector) {
            ISignalSourceSelector selector = (ISignalSourceSelector) locationManager;
            selector.setGPSFirst();
        }
        final IEventListener listener = new IEventListener<GenericEventObject<ILocation>>() {

            @Override
            public void processEvent(final GenericEventObject<ILocation> event) {

                if (event != null) {
                    invokeOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null item only shows a toast, and any earlier location is kept.
                            if (event.getItem() == null) {
                                SysFacade.showToast(SysFacade.getResourceManager().getString(
                                        R.string.locating_failed));
                            } else {
                                mCurrentLocation = event.getItem();
                            }
                        }
                    });
                    // After the first non-null event the listener removes itself and the manager
                    // stops.
                    locationManager.onLocationReceived()
                            .removeEventListener(this);
                    locationManager.stop();
                } else {
                    SysFacade.showToast(SysFacade.getResourceManager().getString(
                            R.string.locating_failed));
                }
            }
        };
        locationManager.onLocationReceived().addEventListener(listener);
        locationManager.start();
    }

    /**
     * The handler found by this view id must be a MarkTaskTextInputHandler, or the cast fails; an
     * unknown id does nothing.
     */
    public void setTextQue(int textQueId, String content) {
        IMarkTaskInputHandler handler = getQueHandlerByQueId(textQueId);
        if (handler != null) {
            MarkTaskTextInputHandler textHandler = (MarkTaskTextInputHandler) handler;
            textHandler.setEditText(content);
        }
    }

    /**
     * Returns null when no handler is registered under this view id.
     */
    public IMarkTaskInputHandler getQueHandlerByQueId(int que) {
        if (mInputHandlerMap.containsKey(que)) {
            return mInputHandlerMap.get(que);
        }
        return null;
    }

    /**
     * Returns the view id of the question with the lowest key, or 0 with no step. The questions
     * map must be a non-empty TreeMap, or the cast or firstKey throws.
     */
    public int getFirstQuestionId() {
        if (mArg != null) {
            TreeMap<Integer, MarkQuestion> treeMap = (TreeMap<Integer, MarkQuestion>) mArg.questions;
            MarkQuestion question = treeMap
                    .get(treeMap.firstKey());
            return MarkPageFragment.ID_PREFIX + question.getId();
        }
        return 0;
    }

    /**
     * Mirror of getFirstQuestionId, using the highest key.
     */
    public int getLastQuestionId() {
        if (mArg != null) {
            TreeMap<Integer, MarkQuestion> treeMap = (TreeMap<Integer, MarkQuestion>) mArg.questions;
            MarkQuestion question = treeMap
                    .get(treeMap.lastKey());
            return MarkPageFragment.ID_PREFIX + question.getId();
        }
        return 0;
    }
}
