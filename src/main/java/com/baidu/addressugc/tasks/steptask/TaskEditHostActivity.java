/*
 * Runs a multi-step task editor in which each page of a layout parsed from the task info becomes
 * one tab. Startup parses pages in a background runnable, then builds the fragment controller on
 * the UI side and has the step manager verify the task. Next validates the current page, stores
 * its inputs in the shared input manager and picks the next tab from choice options, recording the
 * jump so Prev can return. Save and submit repeat that validation, may stop monitoring first, then
 * build a Task from every stored input and report the result by status control and error code.
 * Location fixes, back presses and finish go out as events on the host event port, and a broadcast
 * receiver exchanges task ids and file results with a plugin.
 */
package com.baidu.addressugc.tasks.steptask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.tasks.steptask.callback.ITaskOperationHandler;
import com.baidu.addressugc.tasks.steptask.callback.ITaskSubmitCallback;
import com.baidu.addressugc.tasks.steptask.callback.IUIResourceCallback;
import com.baidu.addressugc.tasks.steptask.handler.FragmentUserInputsHandler;
import com.baidu.addressugc.tasks.steptask.handler.GPSHandler;
import com.baidu.addressugc.tasks.steptask.manager.LBSPoiUserInputManager;
import com.baidu.addressugc.tasks.steptask.manager.NutTaskManager;
import com.baidu.addressugc.tasks.steptask.manager.StepTaskManager;
import com.baidu.addressugc.tasks.steptask.manager.StepTaskUserInputManager;
import com.baidu.addressugc.tasks.steptask.model.Option;
import com.baidu.addressugc.tasks.steptask.model.Page;
import com.baidu.addressugc.tasks.steptask.model.PageAndPosition;
import com.baidu.addressugc.tasks.steptask.model.StepEventObject;
import com.baidu.addressugc.tasks.steptask.model.StepTaskExtra;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.tasks.steptask.util.StepTaskExtraUtil;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.location.ISignalSourceSelector;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.TaskInfoBizLogicHelper;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.model.NutTestResult;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Serves as both the fragment host for every step page and the handler for save, submit and apply.
 * Most work runs through easy async tasks whose background runnables write fields such as
 * submitResult or _applyResult, which their finish listeners then read.
 */
public class TaskEditHostActivity extends AbstractAddressUGCActivity implements
        IStepFragmentHost, ITaskOperationHandler {
    
    /**
     * Bundle key under which initFragmentData stores each tab's PageAndPosition.
     */
    public static final String STEP_ARG_TAG = "step_arguments";
    
    /**
     * Action codes passed to chooseAction, stopMonitor and showError, which decide what follows a
     * monitored stop or an error.
     */
    public static final int SUBMIT_TASK = 1;
    public static final int SAVE_TASK = 2;
    public static final int NO_ACTION = 3;
    public static final int APPLY_TASK = 4;

    /**
     * Action for every broadcast this activity sends back to the plugin: task ids, file
     * acknowledgements and upload results.
     */
    private static final String NUT_RECEIVER_ACTION = "com.exampledev.plugin.crowdtestmemoryleak.action";
    /**
     * Passed to the location manager's setScanInterval each time resumeLocationManager runs.
     */
    private static final int SCAN_INTERVAL = 1000;
    
    /**
     * Last non-null fix from the listener below, returned by getLocation.
     */
    private ILocation mCurrentLocation;
    /**
     * Bound in initLocationManager. A valid fix is cached and rebroadcast to fragments as
     * "onLocationReceived", while a null fix triggers another request, so requests repeat until a
     * usable fix arrives.
     */
    private IEventListener<GenericEventObject<ILocation>> locationReceiveListener = 
            new IEventListener<GenericEventObject<ILocation>>() {
        @Override
        public void processEvent(GenericEventObject<ILocation> event) {
            ILocation location = event.getItem();
            if(validateLocation(location)) {
                mCurrentLocation = location;
                hostEventPort.fireEvent(new StepEventObject(
                        TaskEditHostActivity.this, "onLocationReceived", location));         
            } else {                
                mLocationManager.requestLocation();
            }
        }
    };
    /**
     * Action that nutResultReceiver is registered for in onCreate and unregistered from in
     * onDestroy.
     */
    private static final String CROWD_RECEIVER_ACTION = "com.exampledev.plugin.resultaction";
    /**
     * Raised to the highest value any page needs in initFragmentData, then read by onResume and
     * resumeLocationManager to choose whether GPS must be on and how the manager starts.
     */
    private int mLocationGatherFlag = GPSHandler.LOCATION_GATHER_FLAG_NONE;    //0: no location, 1: network location, 2 and up: gps location (3 also requires GPS enabled)
    /**
     * One entry per page, filled in by the background part of initFragments before the controller
     * is created from it.
     */
    private List<FragmentTabData> mFragmentTabDataList;
    
    /**
     * Created only in the UI callback of initFragments, so it is null until page parsing finishes;
     * onBackPressed checks for that case.
     */
    private DynamicTaskEditFragmentController mFragmentController;
    private ILocationManager mLocationManager;
    private StepTaskManager mStepTaskManager;
    /**
     * Carries "onLocationReceived", "backPressed" and "finish" events to whoever subscribed
     * through getEventPort.
     */
    private IEventPort<EventObject> hostEventPort = new EventPort<EventObject>();

    private ITaskInfo mTaskInfo;
    private List<Page> mPages;
    
    /**
     * Written by submitData's background runnable and read in its finish listener, where null
     * means the server call gave no result.
     */
    private ITaskSubmitResult submitResult;
    /**
     * Set when applyTask runs and carried across recreation through the saved state, so the
     * overtime check in submitData measures from the apply request.
     */
    private Date startTime;
    
    /**
     * Computed on the UI side before the async task starts, then read by both its background
     * runnable and its finish listener, so a failed validation skips both the store and the
     * submit.
     */
    boolean submitValidation = false;
    private boolean saveValidation = false; 
    private StepTaskUserInputManager userInputManager;
    /**
     * Filled by applyTask or validateStatus. Its server task id goes to the plugin, and -1 is sent
     * while it is still null.
     */
    private ITaskApplyResult _applyResult;
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragmentController.saveInstanceState(outState);
        outState.putSerializable("taskInfo", mTaskInfo);
        outState.putSerializable("startTime", startTime == null ? new Date() : startTime);
        LogHelper.log(this, "START_TIME PUT:" + startTime);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);        
        mTaskInfo = (ITaskInfo)savedInstanceState.getSerializable("taskInfo");
        startTime = (Date)savedInstanceState.getSerializable("startTime");
        LogHelper.log(this, "START_TIME RESUME:" + startTime);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocationManager();
        userInputManager = StepTaskUserInputManager.getInstance();
        userInputManager.initUserInput();
        // Paired with the unregisterReceiver call in onDestroy; the receiver handles
        // CROWD_RECEIVER_ACTION intents from the plugin.
        this.getActivity().registerReceiver(nutResultReceiver, new IntentFilter(CROWD_RECEIVER_ACTION));
        
        LogHelper.log(this, "onCreate");
    }
    
    @Override
    public void initLocationManager() {
        mLocationManager = SysFacade.getLocationManager();
        mLocationManager.onLocationReceived().bindEventListener(this, this.locationReceiveListener);
    }
    
    /**
     * Parsing happens in the background runnable because it builds every page from JSON. The
     * returned callback then creates the controller on tab 0 inside R.id.fl_host_container, and
     * verifyTask runs only after the controller exists and has been bound to this host.
     */
    private void initFragments(){
        LogHelper.log(this, "init fragments");
        DI.getInstance(IEasyAsyncTaskWithUI.class)
            .setHost(this)
            .setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                            throws Exception {

                    try {
                        initFragmentData();
                    } catch (JSONException e) {
                        LogHelper.log(e);
                        TaskEditHostActivity.this.finish();
                    }
                    return new ICallbackRunnable() {
                        @Override
                        public void runOnUIThread() throws Exception {

                            mFragmentController = new DynamicTaskEditFragmentController(
                                    TaskEditHostActivity.this.getSupportFragmentManager(),
                                    mFragmentTabDataList,
                                    0,
                                    R.id.fl_host_container);
                            
                            // The controller is bound before the first switchTab so that the
                            // selected fragment has its host when it appears.
                            mFragmentController.bind(TaskEditHostActivity.this);
                            mFragmentController.switchTab(0);
                            mStepTaskManager.verifyTask(TaskEditHostActivity.this);
                            
                        }
                    };
                }
            })
        .setWorkingMessage("正在初始化任务")
        .execute();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(mTaskInfo.getStatusControl() == 2 && _applyResult != null) {
            Intent intent = new Intent();
            intent.setAction(NUT_RECEIVER_ACTION);
            intent.putExtra("task_id", _applyResult.getTaskServerId());
            this.sendBroadcast(intent);
        }
        if(mLocationGatherFlag >= GPSHandler.LOCATION_GATHER_FLAG_HINT_GPS) {
            // If the GPS check fails, the method returns without starting location; the callback
            // finishes the activity when the prompt is resolved that way.
            if(!SysFacade.checkGPS(this, "本任务需要启用您的手机GPS", new IUIResourceCallback() {
                @Override
                public void execute() {
                    TaskEditHostActivity.this.finish();
                }
            })) {
                return;
            }                                               
            this.setGPSMonitorValues();
            resumeLocationManager();
        }
        else if(mLocationGatherFlag >= GPSHandler.LOCATION_GATHER_FLAG_NORMAL) {
            this.setGPSMonitorValues();
            resumeLocationManager();
        }
        
    }    
    
    private void setGPSMonitorValues() {
        // set "last_pause_time" only when it is not set yet,
        // so it stays unchanged during the active time
        if (SysFacade.getConfigManager().getValue("last_pause_time") == null) {
            SysFacade.getConfigManager().setValue("last_pause_time",
                    String.valueOf(System.currentTimeMillis()));
        }
        // Paired with onPause, which writes "false". The commit persists both values so whatever
        // reads the config sees the current active state.
        SysFacade.getConfigManager().setValue("geo_active_flag", "true");
        SysFacade.getConfigManager().commit();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        SysFacade.getConfigManager().setValue("geo_active_flag", "false");
        SysFacade.getConfigManager().setValue("last_pause_time", 
                String.valueOf(System.currentTimeMillis()));
        SysFacade.getConfigManager().commit();
    }
    
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        this.setContentView(R.layout.demo_activity_task_host);
        mTaskInfo = (ITaskInfo)this.getIntent().getExtras().getSerializable("taskInfo");
        
        mStepTaskManager = new StepTaskManager(this, mTaskInfo, this);
        initFragments();        
    }

    /**
     * Monitoring info is initialized from the same layout JSON as the pages, so both come from one
     * task info. A JSONException propagates to initFragmentData.
     */
    private void initPages() throws JSONException {
        String layoutJSONStr = StepTaskExtraUtil.getLayoutJSON(mTaskInfo);
        mStepTaskManager.initMonitorInfo(layoutJSONStr);
        mPages = StepTaskExtraUtil.getPages(layoutJSONStr);
    }
    
    /**
     * Builds one DynamicFragment tab per page with its index and the total count. For three pages
     * the tabs get positions 0, 1 and 2 with count 3, and each tab bundle also carries the task
     * info.
     */
    private void initFragmentData() throws JSONException {
        initPages();
        mFragmentTabDataList = new ArrayList<FragmentTabData>();
        
        final int count = mPages.size();
        for (int i = 0; i < count; i++) {
            final Page page = mPages.get(i);
            
            StepTaskExtra stepTaskExtra = StepTaskExtraUtil.getStepTaskExtra(mTaskInfo);
            PageAndPosition pageAndPosition = new PageAndPosition(page, i, count, stepTaskExtra.getPageAction());
            final Bundle args = new Bundle();

            args.putSerializable(STEP_ARG_TAG, pageAndPosition);
            args.putSerializable("taskInfo", mTaskInfo);
            
            // Keeps the maximum requirement seen so far. Pages needing 0, 2 and 1 leave the flag
            // at 2, so the strictest page decides for the whole task.
            mLocationGatherFlag = Math.max(mLocationGatherFlag, FragmentUserInputsHandler.checkGPSGather(page));
            
            mFragmentTabDataList.add(
                    new FragmentTabData(i, DynamicFragment.class, this.getClass(), args));

        }

    }

    @Override
    public void chooseAction(final int actionType) {
        if(actionType == SUBMIT_TASK) {
            submitData();
        }
        else if(actionType == SAVE_TASK) {
            saveData();
        }
        else if(actionType == NO_ACTION) {
            return;
        }
        
    }
    
    /**
     * Converts elapsed minutes to hours with pattern ".00". For example, 150 minutes gives 2.5,
     * formatted as "2.50", and 30 minutes gives ".50" because the pattern sets no integer digit.
     */
    public String getLegionOverTimeTip(long min) {
    	DecimalFormat format = new DecimalFormat(".00");
    	String hour = format.format(min / 60.0);
        return "您领取后超过"+ hour + "小时未提交该任务，测试资格已释放给他人。";
    }

    @Override
    public void submitData(){      	
    	int taskType =  mTaskInfo.getStatusControl();
        Date now = new Date();
        // only status types 1 and 2 enforce the time limit
        if((taskType==1 ||taskType==2) && mTaskInfo.getOverTime() > 0){
        	if(startTime == null){
        		startTime = new Date();
        	}
            long startTimeMillis = startTime.getTime();
            long nowTimeMillis = now.getTime();
            // Integer division drops partial minutes. Starting at 10:00, a submit at 12:30:59
            // counts 150 minutes and passes a 150-minute limit, while 12:31 counts 151 and fails.
            long minutes = (nowTimeMillis - startTimeMillis)/(60*1000);
            LogHelper.log(this, "SUBMIT TIME CHECK:" + minutes + ", OVER TIME IS:" + mTaskInfo.getOverTime());
            if(minutes > mTaskInfo.getOverTime()){
                SysFacade.showToast(taskType==1 ? "你已超时，任务无法提交" : getLegionOverTimeTip(minutes));
                TaskEditHostActivity.this.finish();
                return;
            }
        }    
     
        DI.getInstance(IEasyAsyncTaskWithUI.class)
            .setHost(this)              
            .setTimeout(1800000)  
            .setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                        throws Exception {

                    ITask task = new Task<ITaskInfo>(mTaskInfo);
                    task.setCompleteDate(new Date());

                    // Inputs come from the shared manager rather than the visible fragment, so
                    // every page saved so far is included.
                    task.getUserInputList().addAll(userInputManager.getAllUserInput());
                    if(mStepTaskManager.isMonitored()){
                        task.getUserInputList().addAll(mStepTaskManager.collectMonitorInput());
                    }
                    submitResult = Facade.getInstance().getTaskManager().submitTask(task, control);
                    
                    return null;
                }                               
            })
            .setWorkingMessage("正在上传").setOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish(int state) {

                    if(state != OnFinishListener.FINISH_STATE_SUCCESS) {
                        return;
                    }

                    // Order matters: status 4 is success, any higher status or a null result is
                    // failure, and only statuses below 4 reach the error code, status 2 and the
                    // final apply-first cases.
                    if(mTaskInfo.getStatusControl() == 2) {
                        if(submitResult != null && submitResult.getStatus() == 4){
                            SysFacade.showToast("您已成功提交任务，请等待审核");
                        }
                        else if(submitResult == null || submitResult.getStatus() >= 4 ){
                            SysFacade.showToast("提交失败");
                        }
                        else if(submitResult.getErrorCode() > 0) {
                            showError(submitResult.getErrorCode(), SUBMIT_TASK);
                        }
                        else if(submitResult.getStatus() == 2){
                            SysFacade.showToast("请去web端提交");
                        }
                        else {
                            SysFacade.showToast("请先领取任务");
                        }                        
                    }
                    else if(mTaskInfo.getStatusControl() == 1) {
                        // Every non-null result goes to showError, which treats error code 0 as a
                        // successful submit.
                        if(submitResult != null){
                            showError(submitResult.getErrorCode(), SUBMIT_TASK);
                        }
                        else {
                            SysFacade.showToast("提交失败");
                        }
                    } else {
                        // A score award wins first, then a configured submitHint, then the error
                        // code, with a generic failure only when nothing came back.
                        if(submitResult != null 
                                && submitResult.getScoreResult() != null
                                && submitResult.getScoreResult().isAddScoreNow()){
                            SysFacade.showToast("上传成功，已获得" + 
                                    submitResult.getScoreResult().getScoreNum() + "礼券!", 1500);
                        }else if(!TextUtils.isEmpty(InfoExtractor.getStringExtraValue(
                                mTaskInfo.getExtra(), "submitHint").trim())) {
                            SysFacade.showToast(InfoExtractor.getStringExtraValue(
                                    mTaskInfo.getExtra(), "submitHint").trim());
                        }else if(submitResult != null) {
                            showError(submitResult.getErrorCode(), SUBMIT_TASK);
                        }else {
                            SysFacade.showToast("提交失败");
                        }
                    }

                    // Template tasks also ask the caller to refresh its list; either way the
                    // activity finishes through modifyIntent.
                    if(mStepTaskManager.isTemplateTask()){                            
                        modifyIntent(true, true);
                    }
                    else {
                        modifyIntent(true, false);
                    }
                } 
            })
        .execute();
                
    }
    
    @Override
    public void submit() {
        
        submitValidation = validateUserInputs(
                mFragmentController.getSelectedTabId());
        DI.getInstance(IEasyAsyncTaskWithUI.class)
            .setHost(this)
            .setBackgroundRunnable(new IBackgroundRunnable() {

                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                        throws Exception {
                   
                    if(submitValidation) {
                        userInputManager.saveUserInputMap(
                                collectCurrentFragmentUserInputs());                                              
                    } 
                    return null;
                }
            })
        .setWorkingMessage("正在提交").setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int state){
                if(state != OnFinishListener.FINISH_STATE_SUCCESS) {
                    return;
                }
                if(!submitValidation) {
                    return;
                }
                
                if(mTaskInfo.getStatusControl() == 2) {
                    if(mStepTaskManager.isMonitored()){
                        TaskEditHostActivity.this.mStepTaskManager.
                                stopMonitor(SUBMIT_TASK, TaskEditHostActivity.this);
                    }
                    else {                  
                        submitData();
                    }
                }
                else if(mTaskInfo.getStatusControl() == 1){
                    submitData();
                }
                else {
                    submitData();
                }               
                
            }        
        })
        .execute();
        

    }

    @Override
    public void saveData(){
        DI.getInstance(IEasyAsyncTaskWithUI.class)                
        .setHost(this)
        .setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                    throws Exception {

                ITask task = new Task<ITaskInfo>(mTaskInfo);
                task.setCompleteDate(new Date());

                task.getUserInputList().addAll(userInputManager.getAllUserInput());
                if(mStepTaskManager.isMonitored()){
                    task.getUserInputList().addAll(mStepTaskManager.collectMonitorInput());
                }
                Facade.getInstance().getTaskManager().saveTask(task);
                return null;
            }                                
        })
        .setWorkingMessage("正在保存").setOnFinishListener(new OnFinishListener() {

            @Override
            public void onFinish(int state) {
            if(state != OnFinishListener.FINISH_STATE_SUCCESS) {
                return;
            }                
            
            if(!TextUtils.isEmpty(InfoExtractor.getStringExtraValue(mTaskInfo.getExtra(), "saveHint").trim())) {
                SysFacade.showToast(InfoExtractor.getStringExtraValue(mTaskInfo.getExtra(), "saveHint").trim());                    
            }else {
                SysFacade.showToast("任务已保存至自宅-待提交任务");
            }                
            modifyIntent(true, false);
            
            }
        })
        .execute();
        
    }
    
    @Override
    public void save() {
        saveValidation = validateUserInputs(mFragmentController.getSelectedTabId());
        DI.getInstance(IEasyAsyncTaskWithUI.class)
            .setHost(this)
            .setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                        throws Exception {
                    
                    if(saveValidation) {
                        userInputManager.saveUserInputMap(
                                collectCurrentFragmentUserInputs());
                    }
                    return null;
                }
        })
        .setWorkingMessage("正在保存").setOnFinishListener(new OnFinishListener() {            
            @Override
            public void onFinish(int state){
                if(state != OnFinishListener.FINISH_STATE_SUCCESS) {
                    return;
                }
                if(!saveValidation) {
                    return;
                }
                if(mTaskInfo.getStatusControl() == 2) {
                    if(mStepTaskManager.isMonitored()){
                        TaskEditHostActivity.this.mStepTaskManager.
                                stopMonitor(SAVE_TASK, TaskEditHostActivity.this);

                    }
                    else {                   
                        saveData();
                    }
                }
                else {
                    saveData();
                }
                
                
            }            
        })
        .execute();
        
        
    }   
    
    @Override
    public void modifyIntent(boolean isTaskSuccessProcess, final boolean isFinish) {
        Intent data = new Intent();
        if(TaskInfoBizLogicHelper.ifSetProcessedTask(mTaskInfo) && isTaskSuccessProcess){
            mTaskInfo.setLeftNum(mTaskInfo.getLeftNum() - 1);
            data.putExtra("processed_task", mTaskInfo);
        }
        if(isFinish){
            data.putExtra("need_refresh", true);
        }
        this.setResult(RESULT_OK, data);
        this.finish();
    }
    
    /**
     * When the page is valid, its inputs are stored before the next index is computed, because
     * getNextIndex reads the same map. The jump map records where the move came from: going from
     * tab 1 to tab 4 stores 4 -> 1, so navPrev on tab 4 returns to tab 1. A next index at or
     * beyond count leaves the current tab in place.
     */
    private void navNextAction(final int tabId, final int count) {
        
        if(validateUserInputs(tabId)) {
                                 
            Map<Integer, IUserInput> inputMap = collectCurrentFragmentUserInputs();
            userInputManager.saveUserInputMap(inputMap);

            int next = getNextIndex(tabId, count, inputMap);

            if (next < count) {
                mFragmentController.getFragmentJumpingMap().put(next, tabId);
                mFragmentController.switchTab(next);
            }                 
        } 
    }

    @Override
    public void navNext() {
        
        final int tabId = mFragmentController.getSelectedTabId();
        final int count = mFragmentController.getTabCount();
        
        if(tabId == 0) {
            if(mStepTaskManager.validateAppRun()){                
                validateStatus(tabId, count);
            }
        }
        else {
            navNextAction(tabId, count);
        }
        
    }

    /**
     * Location is checked before inputs. A failed location returns false without a toast here, and
     * a failed input check shows the validator's message.
     */
    private boolean validateUserInputs(int tabId) {
        if(((DynamicFragment)mFragmentController.getCurrentFragment())
                .validateUserLocation()){
            ValidateResult result = this.validateUserInputs();
            if(result.isPass()) {
                return true;
            }
            else { 
                SysFacade.showToast(result.getMessage());
                return false;
            }
        }  
        else {
            return false;
        }
    }
    
    private void validateStatus(final int tabId, final int count) {
        
        if(this.mTaskInfo.getStatusControl() == 2){
            
            DI.getInstance(IEasyAsyncTaskWithUI.class)
            .setHost(this)   
            .setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                        throws Exception {
                    
                    ITask task = new Task<ITaskInfo>(mTaskInfo);
                    task.setCompleteDate(new Date());
                    _applyResult = Facade.getInstance().getTaskManager().applyTask(task, control);
                    return null;
                }           
            })
            .setWorkingMessage("正在检查项目状态").setOnFinishListener(new OnFinishListener() {

                @Override
                public void onFinish(int state) {                
                    if(_applyResult == null || _applyResult.getTask().optInt("event_status") <= 0) {
                        SysFacade.showToast("请先前往众测平台点击“开始”查看具体步骤");
                    }
                    else {                        
                        navNextAction(tabId, count);
                        Intent intent = new Intent();
                        intent.setAction(NUT_RECEIVER_ACTION);
                        intent.putExtra("task_id", _applyResult.getTaskServerId());
                        TaskEditHostActivity.this.sendBroadcast(intent);
                    }                      
                }
            })
            .execute();
        }
        else {
            navNextAction(tabId, count);                
        }
    }

    @Override
    public void navPrev() {
        
        int tabId = mFragmentController.getSelectedTabId();
        if (tabId > 0) {
            if (mFragmentController.getFragmentJumpingMap().containsKey(tabId)
                    && mFragmentController.getFragmentJumpingMap().get(tabId) >= 0) {
                mFragmentController.switchTab(
                        mFragmentController.getFragmentJumpingMap().get(tabId));
            } else {
                mFragmentController.switchTab(tabId - 1);
            }
            mFragmentController.getFragmentJumpingMap().put(tabId, -1);

        }
        else {
            hostEventPort.fireEvent(new StepEventObject(
                    this, "backPressed", mFragmentController.getCurrentFragment()));
        }
    }
    

    /**
     * Only the first input view of category Choice that has options can redirect. Its options are
     * scanned in order, options whose next step is -1 are skipped, and the first selected one
     * decides. With 5 tabs on tab 1, a selected option with next step 3 returns 3, while next step
     * 7 exceeds the last index and returns 2.
     */
    private int getNextIndex(int currentTabId, int count, Map<Integer, IUserInput> inputMap) {
        
        int next = currentTabId + 1;
        List<IUserInput> selectedOptionList = new ArrayList<IUserInput>();
        for(Map.Entry<Integer, IUserInput> entry: inputMap.entrySet()){
            if(entry.getValue() instanceof TypeChoiceUserInput){
                selectedOptionList.add(entry.getValue());
            }
        }

        StepTaskView choiceView = null;   
        Page currentPage = mPages.get(mFragmentController.getSelectedTabId());        
        for(StepTaskView view : currentPage.getViews()){
            if(TextUtils.equals("input",view.getType()) && 
                    TextUtils.equals(view.getCategory(),"Choice") && 
                    view.getOptionsWithAttributes() != null &&
                    view.getOptionsWithAttributes().size() > 0){
                choiceView = view;
                break;
            }
        }
        
        if(choiceView != null) { 
                        
            for(Option option : choiceView.getOptionsWithAttributes()){
                                         
                if(option.getNextStep() == -1) {
                    continue;
                }                
                                    
                if(isOptionSelected(option.getName(), selectedOptionList)) {
                  if (option.getNextStep() > count - 1) {
                      return next;
                  }
                  else {
                      // Any in-range step is returned, including indexes before the current tab,
                      // so an option can send the user backwards.
                      return option.getNextStep();
                  }
                                     
                }
            }
        }
        
        return next;
                    
    }
    
    /**
     * Matches the option name against each choice input's getChoice; repeated matches still give
     * true.
     */
    private boolean isOptionSelected(String optionName, List<IUserInput> selectedOptionList) {
        boolean isSelected = false;
        
        for(IUserInput input : selectedOptionList) {
            if(input instanceof TypeChoiceUserInput && TextUtils.equals(
                    optionName, ((TypeChoiceUserInput)input).getChoice())) {
                isSelected = true;
            }
        }
        return  isSelected;
        
    }

    @Override
    public void resumeLocationManager() {
        
        if(mLocationManager instanceof ISignalSourceSelector 
                && mLocationGatherFlag >= GPSHandler.LOCATION_GATHER_FLAG_OEPN_GPS) {
            ((ISignalSourceSelector)mLocationManager).setGPSFirst();
        }
        
        mLocationManager.setScanInterval(SCAN_INTERVAL);
        if(mLocationGatherFlag >= GPSHandler.LOCATION_GATHER_FLAG_OEPN_GPS) {
            mLocationManager.start(this.getClass().getName());  
        }
        else if(mLocationGatherFlag == GPSHandler.LOCATION_GATHER_FLAG_NORMAL) {
            mLocationManager.start();
        }
    }

    @Override
    public ILocation getLocation() {
        if(mCurrentLocation == null) {
            mLocationManager.requestLocation();
        }
        return mCurrentLocation;
    }
    
    private boolean validateLocation(ILocation location) {
            return location != null;                                        
    }

    private ValidateResult validateUserInputs() {
        
        // The cast holds because initFragmentData registers DynamicFragment.class for every tab.
        DynamicFragment fragment = (DynamicFragment)mFragmentController.getCurrentFragment();
        return fragment.validateUserInputs();
    }
    
    /**
     * Keys are whatever integers the controller uses for the page's inputs. navNextAction passes
     * the same map to getNextIndex.
     */
    private Map<Integer, IUserInput> collectCurrentFragmentUserInputs() {
        
        return mFragmentController.getCurrentPageInput();               
    }
    
    protected void setUserInputOnFragment(int requestCode, List<IUserInput> userInputs) {
        // Forwards inputs to the controller by requestCode, which decides which fragment receives
        // them.
        mFragmentController.setUserInput(requestCode, userInputs);                
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment currently shown receives activity results, so a result returning after
        // a tab switch goes to the new tab.
        mFragmentController.getCurrentFragment().onActivityResult(requestCode, resultCode, data);    
    }

    public void exitTask(){
        mStepTaskManager.exitTask(this);    
    }
    
    @Override
    public void finish() {
        DI.getInstance(MonitorNotificationManager.class).hide();          
        this.hostEventPort.fireEvent(
                new StepEventObject(TaskEditHostActivity.this, "finish", null));
        super.finish();
    }
    
    @Override
    public void onBackPressed() {
        if(this.hostEventPort != null 
                && mFragmentController != null
                && mFragmentController.getCurrentFragment() != null) {
            this.hostEventPort.fireEvent(
                    new StepEventObject(TaskEditHostActivity.this, "backPressed", 
                            mFragmentController.getCurrentFragment()));
        }
        else {
            this.finish();
        }
    }
    
    @Override
    public IEventPort<EventObject> getEventPort() {
        return hostEventPort;
    }

    /**
     * Handles three kinds of plugin message. A "task_id" request is answered with the applied
     * server id, or -1. Content carrying the marker is acknowledged immediately. Anything else is
     * uploaded as a NutTestResult, and success or failure is reported back.
     */
    private BroadcastReceiver nutResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            if (TextUtils.equals(intent.getStringExtra("target"), "task_id")) {
                Intent sender = new Intent(NUT_RECEIVER_ACTION);
                sender.putExtra("target", "id");
                sender.putExtra("task_id",_applyResult != null ? _applyResult.getTaskServerId() : -1L);
                TaskEditHostActivity.this.sendBroadcast(sender);
                return;
            }

            final String name = intent.getStringExtra("name");
            final String fileName = intent.getStringExtra("fileName");
            final String packageName = intent.getStringExtra("packageName");
            final String type = intent.getStringExtra("type");
            final String content = intent.getStringExtra("content");
            final String path = intent.getStringExtra("filePath");

            // content carrying the plugin marker is only acknowledged with its file path
            if (content.indexOf("exampledev") > 0) {
                
                Intent sender = new Intent(NUT_RECEIVER_ACTION);
                sender.putExtra("target", "file");
                sender.putExtra("status", "success");
                sender.putExtra("file", path);
                TaskEditHostActivity.this.sendBroadcast(sender);
                return;
            }

            NutTestResult result = new NutTestResult();
            result.setName(name);
            result.setFileName(fileName);
            result.setFilePath(path);
            result.setContent(content);
            result.setType(type);
            result.setTaskId(_applyResult != null ? _applyResult.getTaskServerId() : -1L);
            result.setPackageName(packageName);
            NutTaskManager.getInstance(getActivity()).submitNutTaskResult(result, new ITaskSubmitCallback() {
                @Override
                public void postSubmitTask(int error) {
                    Intent sender = new Intent(NUT_RECEIVER_ACTION);
                    LogHelper.log(this, "NUT_RESULT return response:" + path);
                    // An error value of 1 is answered as success with the file path; any other
                    // value produces a "fail" reply without the path.
                    if(error == 1) {
                        sender.putExtra("target", "file");
                        sender.putExtra("status", "success");
                        sender.putExtra("file", path);
                    } else {                        
                        sender.putExtra("target", "file");
                        sender.putExtra("status", "fail");
                    }
                    TaskEditHostActivity.this.sendBroadcast(sender);
                }            
            });
        }
    };

    @Override
    public void applyTask(){
        
        DI.getInstance(IEasyAsyncTaskWithUI.class)
        .setHost(this)              
        .setTimeout(1800000)  
        .setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                    throws Exception {

                ITask task = new Task<ITaskInfo>(mTaskInfo);
                task.setCompleteDate(new Date());                
                _applyResult = Facade.getInstance().getTaskManager().applyTask(task, control);
                return null;
            }                               
        })
        .setWorkingMessage("正在检查任务状态").setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int state) {

                if(state != OnFinishListener.FINISH_STATE_SUCCESS) {
                    if(state == OnFinishListener.FINISH_STATE_CANCEL || state == OnFinishListener.FINISH_STATE_FAIL) {
                        finish();
                    }
                    return;             
                }                             
                if(_applyResult == null) {
                    SysFacade.showToast("领取任务失败");
                    finish();
                }
                else if(_applyResult.getTask().optBoolean("new_task", false)) {
                    
                    if(mTaskInfo.getOverTime() > 0) {
                        SysFacade.showToast("成功领取，请在" + mTaskInfo.getOverTime()+"分钟内提交");                        
                    }
                    else {
                        SysFacade.showToast("领取任务成功");
                    }
                    LogHelper.log(this, "STATUS: " + _applyResult.getTask().optInt("event_status"));
                }  
                else if(_applyResult.getTask().optInt("error_code", 0) != 0) {
                    int errorCode = _applyResult.getTask().optInt("error_code", 0);                
                    showError(errorCode, APPLY_TASK);
                    finish();
                }                                
            }
        })
        .execute();
        
        // Set right after the task is started rather than in its finish listener, so the overtime
        // clock counts from the apply request.
        startTime = new Date();
    }
    
    @Override
    public void clearUserInputs() {
        
        if(validateUserInputs(mFragmentController.getSelectedTabId())) {
        
            userInputManager.saveUserInputMap(
                    collectCurrentFragmentUserInputs());            
            ((DynamicFragment)mFragmentController.getCurrentFragment()).clearUserInputs();
        }
    }    
    
    @Override
    public void onDestroy(){

        if(mStepTaskManager.isMonitored()){
            mStepTaskManager.stopMonitor(NO_ACTION, this);
        }
        
        LBSPoiUserInputManager.getInstance().getAttachmentMD5Map().clear();
        this.getActivity().unregisterReceiver(nutResultReceiver);

        super.onDestroy();
    }

    /**
     * Each code maps to a toast. Codes 3, 6 and 7 also finish with a refresh, codes 2 and 5 finish
     * only while applying, and codes 1001, 1002 and 1012 act only while submitting. Codes -1, 1
     * and 4 show a toast only, code 0 shows one only on submit, and unknown codes get the default
     * message.
     */
    private void showError(final int errorCode, final int actionType) {
        switch (errorCode) {
        case -1:
            SysFacade.showToast("服务器连接异常，领取任务失败");
            break;
        case 0:
            if(actionType == SUBMIT_TASK) {
                SysFacade.showToast("您已成功提交，请等待审核");
            }
            break;       
        case 1:
            SysFacade.showToast("你已经完成任务，请到情报处找其他任务吧");
            break;
        case 2:
            SysFacade.showToast("您已超时，任务被别人抢啦~~");
            if(actionType == APPLY_TASK) {          
                modifyIntent(true, false);
            }
            break;
        case 3:
            SysFacade.showToast("该任务已被领取，请点击其余任务或刷新任务列表");
            modifyIntent(true, true);
            break;
        case 4:
            SysFacade.showToast("你之前有任务未提交成功，请等待"+ 
                    mTaskInfo.getOverTime() +"分钟后重新领取");
            break;
        case 5:
            SysFacade.showToast("您领取后超过2小时未提交该任务，测试资格已释放给他人");
            if(actionType == APPLY_TASK) {          
                modifyIntent(true, false);
            }
            break;
        case 6:
            SysFacade.showToast("该任务已被全部领取，快去看看其他任务");
            modifyIntent(true, true);
            break;
        case 7:
            SysFacade.showToast("您已提交过该任务，快去看看其他任务吧~");
            modifyIntent(true, true);
            break;
        case 1001:
            if(actionType == SUBMIT_TASK){
                SysFacade.showToast("提交失败，图片数量不足~");
                modifyIntent(true, false);
            }
            break;
        case 1002:
            if(actionType == SUBMIT_TASK){
                SysFacade.showToast("提交失败，任务已经过期啦~");
                modifyIntent(true, false);
            }
            break;
        case 1012:
            if(actionType == SUBMIT_TASK) {
                SysFacade.showToast("提交失败，任务已经提交过啦");
                modifyIntent(true, false);
            }
            break;
        default:
            SysFacade.showToast("唔，我是来卖萌的~~");
        }
    }

}
