/*
 * Drives one step task's lifecycle against the server and tracks app run time for monitored tasks.
 * Each server call (verify, apply, abandon, submit) runs on a background thread through an
 * injected async task that shows a working message. The result is parked in a field, and the
 * finish listener reads it back and reports through toasts and the ITaskOperationHandler.
 * verifyTask can lead to showApplyDialog and then applyTemplateTask. For monitoring,
 * initMonitorInfo must run first: it parses the task JSON, seeds mAppRunTimeMap and starts
 * recording. stopMonitor stops recording and copies the final times into that map, and
 * collectMonitorInput turns the map into user inputs.
 */
package com.baidu.addressugc.tasks.steptask.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.aidl.appmonitor.AppRunInfo;
import com.baidu.addressugc.bizlogic.AppMonitorManager;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.bizlogic.IRecordStoppedHandler;
import com.baidu.addressugc.model.AppRunTime;
import com.baidu.addressugc.tasks.steptask.callback.ITaskOperationHandler;
import com.baidu.addressugc.tasks.steptask.model.MonitorInfo;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.agent.ITaskVerifyResult;
import com.baidu.android.microtask.agent.ITemplateTaskResult;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.MonitorInfoUserInput;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepTaskManager {

    private IActivityResourceHost mHost;
    private ITaskInfo mITaskInfo;

    /**
     * The handler given here is only used by stopMonitor as a fallback when monitoring was never
     * set up; the other operations take their own handler argument.
     */
    public StepTaskManager(IActivityResourceHost host, ITaskInfo iTaskInfo, ITaskOperationHandler operationHandler) {
        mHost = host;
        mITaskInfo = iTaskInfo;
        mOperationHandler = operationHandler;
    }
    /**
     * Fallback handler; stopMonitor calls chooseAction on it when mAppRunTimeMap is still null,
     * meaning initMonitorInfo never ran.
     */
    private ITaskOperationHandler mOperationHandler;
    // for verify
    private ITaskVerifyResult mVerifyResult;

    // for apply
    private ITemplateTaskResult mApplyTaskResult;
    // for exit
    private ITemplateTaskResult mAbandonTaskResult;
    // for submit
    private ITemplateTaskResult mSubmitTaskResult;

    // for app monitor
    private AppMonitorManager mAppMonitorManager;
    /**
     * Keyed by AppRunInfo.generateKey(package, version); each value holds the run time reported
     * back for that app build, read by collectMonitorInput.
     */
    private Map<String, AppRunTime> mAppRunTimeMap;
    /**
     * Set by initMonitorInfo and never null afterwards, since getMonitorInfo falls back to an
     * empty list; isMonitored reads it directly, so it needs initMonitorInfo to have run.
     */
    private List<MonitorInfo> mMonitorInfoList;

    /**
     * Counts stopRecord requests issued by stopMonitor across calls; it is compared with the map
     * size to decide when all apps have stopped.
     */
    private int mCounter = 0;

    // for monitor
    public void initMonitorInfo(String monitorInfo) {
        // Lazily created and kept across calls, so a second initMonitorInfo adds entries
        // (replacing same keys) instead of starting from an empty map.
        if (mAppRunTimeMap == null) {
            mAppRunTimeMap = new HashMap<>();
        }

        if (mAppMonitorManager == null) {
            mAppMonitorManager = DI.getInstance(AppMonitorManager.class);
        }

        mMonitorInfoList = getMonitorInfo(monitorInfo);

        for (MonitorInfo info : mMonitorInfoList) {

            // Two entries with the same package and version produce the same key, so the later one
            // replaces the earlier map entry.
            String key = AppRunInfo.generateKey(info.getPackageName(), info.getVerisonName());
            AppRunTime appRunTime = mAppMonitorManager.getAppRunTime(key);

            // No earlier record for this app build, so start it at zero run time; otherwise the
            // stored record and its accumulated time are reused.
            if (appRunTime == null) {
                appRunTime = new AppRunTime();
                appRunTime.setKey(key);
                appRunTime.setPackageName(info.getPackageName());
                appRunTime.setVersionName(info.getVerisonName());
                appRunTime.setTotalRunTime(0);
            }

            LogHelper.log(this, "MONITOR MAP INSERT" + info.getPackageName() + " " + info.getVerisonName());
            mAppRunTimeMap.put(key, appRunTime);

            // Recording starts for every listed app, including ones that reuse an existing record.
            mAppMonitorManager.startRecord(info.getPackageName(), info.getVerisonName(), info.getMonitorType());
        }
    }

    /**
     * Returns an empty list unless the JSON has "monitor" equal to the string "true"; a missing
     * "monitor_info" array or malformed JSON throws JSONException, which is logged and also yields
     * the empty list.
     */
    private List<MonitorInfo> getMonitorInfo(String monitorInfo) {
        List<MonitorInfo> infoList = new ArrayList<>();
        try {
            JSONObject monitorObject = new JSONObject(monitorInfo);
            String monitorTask = monitorObject.optString("monitor", "");
            if (TextUtils.equals(monitorTask, "true")) {
                JSONArray jsonArray = monitorObject.getJSONArray("monitor_info");
                // An anonymous TypeLiteral subclass keeps the generic MonitorInfo type so the
                // injector can resolve the matching array parser.
                return DI.getInstance(new TypeLiteral<IJSONArrayParser<MonitorInfo>>() {
                }).parse(jsonArray);
            }
        } catch (JSONException e) {
            LogHelper.log(e);
        }
        return infoList;
    }

    public boolean isMonitored() {
        return !mMonitorInfoList.isEmpty();
    }

    /**
     * Action 1 ends with submitData, 2 with saveData, and 3 only stops recording without calling
     * the handler back. Each stopRecord request bumps mCounter, and a callback that finds mCounter
     * equal to the map size fires the handler for action 1 or 2. With two monitored apps, the
     * first call raises mCounter from 0 to 2 before the callbacks compare it with 2.
     */
    public void stopMonitor(final int action, final ITaskOperationHandler handler) {

        if (mAppRunTimeMap != null) {

            // Once every app has already been stopped on an earlier call, a repeat request for
            // action 1 or 2 skips stopRecord and goes straight to chooseAction on the passed
            // handler.
            if (mCounter == mAppRunTimeMap.size() && action != 3) {
                handler.chooseAction(action);
                return;
            }

            for (Map.Entry<String, AppRunTime> entry : mAppRunTimeMap.entrySet()) {

                // Incremented before stopRecord is called, so the counter reflects requests
                // issued, not callbacks received.
                mCounter++;

                mAppMonitorManager.stopRecord(entry.getKey(), new IRecordStoppedHandler() {
                    @Override
                    public void handleResult(AppRunTime appRunInfo) {

                        if (action == 3) {
                            return;
                        }

                        String key = null;
                        if (appRunInfo != null) {
                            key = appRunInfo.getKey();
                            // Only keys already in the map are updated; a null or unknown result
                            // leaves the stored total unchanged.
                            if (mAppRunTimeMap.containsKey(key)) {
                                mAppRunTimeMap.get(key).setTotalRunTime(appRunInfo.getTotalRunTime());
                            }
                        }

                        // 1: submit, 2: save
                        if (mCounter == mAppRunTimeMap.size()) {
                            if (action == 1) {
                                handler.submitData();
                            } else if (action == 2) {
                                handler.saveData();
                            }
                        }
                    }
                });
            }
        } else {
            mOperationHandler.chooseAction(action);
        }

    }

    /**
     * Produces one MonitorInfoUserInput per map entry, all stamped with the same Date. The content
     * is {"total_time": n} and the extra is {"package_name", "version_name"}. The list is empty
     * when monitoring was never initialised.
     */
    public List<IUserInput> collectMonitorInput() {
        List<IUserInput> userInputs = new ArrayList<IUserInput>();
        LogHelper.log(this, "MONITOR COLLECT");

        if (mAppRunTimeMap != null) {
            Date now = new Date();
            for (Map.Entry<String, AppRunTime> entry : mAppRunTimeMap.entrySet()) {
                AppRunTime appRunTime = entry.getValue();
                LogHelper.log(this, "total time is " + appRunTime.getTotalRunTime());

                IUserInput userInput = new MonitorInfoUserInput(now, getMonitorContent(appRunTime.getTotalRunTime()));
                userInput.setExtra(getMonitorInfoExtra(appRunTime.getPackageName(), appRunTime.getVersionName()));

                userInputs.add(userInput);
            }
        }
        return userInputs;
    }

    private String getMonitorInfoExtra(String packageName, String versionName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_name", packageName);
            jsonObject.put("version_name", versionName);
        } catch (JSONException e) {
            LogHelper.log(e);
        }
        return jsonObject.toString();
    }

    private String getMonitorContent(long totalTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            LogHelper.log(this, "totalTime : " + totalTime);
            jsonObject.put("total_time", totalTime);
        } catch (JSONException e) {
            LogHelper.log(e);
        }
        return jsonObject.toString();
    }

    /**
     * Passes trivially when nothing is monitored. Otherwise every monitored key must have a stored
     * record in AppMonitorManager with a total run time above zero; the first one that fails shows
     * a toast and returns false.
     */
    public boolean validateAppRun() {
        if (mAppRunTimeMap != null && mAppRunTimeMap.size() > 0) {
            for (Map.Entry<String, AppRunTime> entry : mAppRunTimeMap.entrySet()) {
                String key = entry.getKey();
                if (mAppMonitorManager.getAppRunTime(key) == null || mAppMonitorManager.getAppRunTime(key).getTotalRunTime() <= 0) {
                    SysFacade.showToast("请先下载并打开待测app");
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Verifies the task with the server, stamping a new Task with the current time as its complete
     * date. An unreachable server or a non-"Success" result calls modifyIntent(false, false). A
     * failed verification shows a toast chosen by verify code and calls modifyIntent(false, true).
     * A passed verification opens the apply dialog for template tasks; other tasks call applyTask
     * only when getStatusControl() is above zero.
     */
    public void verifyTask(final ITaskOperationHandler handler) {
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(mHost)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        ITask task = new Task(mITaskInfo);
                        task.setCompleteDate(new Date());
                        // Runs on the background thread; the result is kept in a field because
                        // onFinish, which reads it, runs later in a separate callback.
                        mVerifyResult = Facade.getInstance().getTaskManager().verifyTask(task, control);
                        return null;
                    }
                })
                .setWorkingMessage("正在检查任务状态")
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int result) {
                        if (result == OnFinishListener.FINISH_STATE_SUCCESS) {
                            if (mVerifyResult == null || !mVerifyResult.getVerifyResult().equals("Success")) {
                                SysFacade.showToast("连接服务器失败");
                                handler.modifyIntent(false, false);
                                return;
                            }
                            if (!mVerifyResult.getVerifyStatus()) {
                                // Code 2 gets its own message; code 1 and every other code show
                                // the same closed-task toast.
                                switch (mVerifyResult.getVerifyCode()) {
                                    case 1:
                                        SysFacade.showToast("该任务已关闭");
                                        break;
                                    case 2:
                                        SysFacade.showToast("你完成的任务数量已经足够多了，请到情报处找其他任务吧");
                                        break;
                                    default:
                                        SysFacade.showToast("该任务已关闭");
                                        break;
                                }
                                handler.modifyIntent(false, true);
                            } else {
                                if (isTemplateTask()) {
                                    showApplyDialog(handler);
                                } else {
                                    if (mITaskInfo.getStatusControl() > 0) {
                                        handler.applyTask();
                                    }
                                }
                            }
                        } else if (result == OnFinishListener.FINISH_STATE_CANCEL || result == OnFinishListener.FINISH_STATE_FAIL) {
                            handler.modifyIntent(false, false);
                        }
                    }
                }).execute();

    }

    /**
     * True only when the task has a scene and that scene's type is
     * SINGLE_TASK_TEMPLATE_SCENE_TYPE; a null scene counts as not a template.
     */
    public boolean isTemplateTask() {
        return mITaskInfo.getTaskScene() != null && mITaskInfo.getTaskScene().getType() == ITaskScene.SINGLE_TASK_TEMPLATE_SCENE_TYPE;
    }

    /**
     * A POI whose status is 2 only gets a toast and no handler callback. Otherwise the dialog
     * leads either to applyTemplateTask (confirm) or to modifyIntent(false, false) (cancel button,
     * back key or touch outside).
     */
    private void showApplyDialog(final ITaskOperationHandler handler) {

        if (mITaskInfo.getPOIInfo().getStatus() == 2) {
            SysFacade.showToast("您已经领取过该任务啦~~");
            return;
        }

        Dialog dialog = DI.getInstance(IDialogBuilder.class).init(mHost.getActivity())
                .setTitle("确认领取任务")
                .setMessage("确认领取任务吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        applyTemplateTask(handler);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handler.modifyIntent(false, false);
                    }
                }).create();

        // The cancel listener covers dismissing the dialog without pressing a button, so the
        // handler still hears back.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.modifyIntent(false, false);
            }
        });
        dialog.show();
    }

    /**
     * Applies for the template task identified by the POI guid. A null result means the server was
     * unreachable (modifyIntent(false, false)). A non-zero error code shows the message and calls
     * modifyIntent(false, true). Error code 0 shows either a fixed failure toast (empty message)
     * or the server message, and leaves the handler uncalled.
     */
    private void applyTemplateTask(final ITaskOperationHandler handler){
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(mHost)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        // Missing task or POI data is turned into a local result with error code
                        // -1, so onFinish shows its message and takes the error branch instead of
                        // calling the server.
                        if (mITaskInfo == null || mITaskInfo.getPOIInfo() == null) {
                            mApplyTaskResult = new ITemplateTaskResult() {
                                @Override
                                public int getErrorCode() {
                                    return -1;
                                }

                                @Override
                                public String getErrorMsg() {
                                    return "该地点数据有点问题，换个试试吧";
                                }
                            };
                            return null;
                        }
                        mApplyTaskResult = Facade.getInstance().getTaskManager().applyTemplateTask(mITaskInfo.getPOIInfo().getGuid(), control);
                        return null;
                    }
                })
                .setWorkingMessage("正在领取任务中")
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int result) {
                        if (result == OnFinishListener.FINISH_STATE_SUCCESS) {
                            if (mApplyTaskResult == null) {
                                SysFacade.showToast("连接服务器失败");
                                handler.modifyIntent(false, false);
                                return;
                            }

                            if (mApplyTaskResult.getErrorCode() != 0) {
                                SysFacade.showToast(mApplyTaskResult.getErrorMsg());
                                handler.modifyIntent(false, true);
                                return;
                            }

                            if (TextUtils.equals(mApplyTaskResult.getErrorMsg(), "")) {
                                SysFacade.showToast("领取失败");
                                return;
                            } else {
                                SysFacade.showToast(mApplyTaskResult.getErrorMsg());
                            }

                        } else if (result == OnFinishListener.FINISH_STATE_CANCEL || result == OnFinishListener.FINISH_STATE_FAIL) {
                            handler.modifyIntent(false, false);
                        }
                    }
                }).execute();
    }

    /**
     * Only template tasks need a server-side abandon; other tasks report straight to the handler
     * with modifyIntent(false, false).
     */
    public void exitTask(final ITaskOperationHandler handler) {
        if (isTemplateTask()) {
            abandonTemplateTask(handler);
        } else {
            handler.modifyIntent(false, false);
        }
    }

    /**
     * Abandons the template task by POI guid. Error code 0 and non-zero codes both show the
     * returned message and call modifyIntent(false, true). A null result or a cancelled/failed run
     * only shows a toast and leaves the handler uncalled.
     */
    private void abandonTemplateTask(final ITaskOperationHandler handler) {
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(mHost)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        // Missing task or POI data gives a local result with error code 0 plus a
                        // message, so the user still sees the message and the screen is told to
                        // close as after an abandon.
                        if (mITaskInfo == null || mITaskInfo.getPOIInfo() == null) {
                            mAbandonTaskResult = new ITemplateTaskResult() {
                                @Override
                                public int getErrorCode() {
                                    return 0;
                                }

                                @Override
                                public String getErrorMsg() {
                                    return "该地点数据有点问题，换个试试吧";
                                }
                            };
                            return null;
                        }
                        mAbandonTaskResult = Facade.getInstance().getTaskManager().abandonTemplateTask(mITaskInfo.getPOIInfo().getGuid(), control);
                        return null;
                    }
                })
                .setWorkingMessage("正在退出任务中")
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int result) {
                        if (result == OnFinishListener.FINISH_STATE_SUCCESS) {
                            if (mAbandonTaskResult == null) {
                                SysFacade.showToast("连接服务器失败");
                            } else if(mAbandonTaskResult.getErrorCode() != 0){
                                SysFacade.showToast(mAbandonTaskResult.getErrorMsg());
                                handler.modifyIntent(false, true);
                            } else {
                                SysFacade.showToast(mAbandonTaskResult.getErrorMsg());
                                handler.modifyIntent(false, true);
                            }
                        } else if (result == OnFinishListener.FINISH_STATE_CANCEL || result == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.showToast("已取消退出");
                        }
                    }
                }).execute();
    }

    /**
     * Does nothing for non-template tasks. For template tasks it submits the POI info and stores
     * the result in mSubmitTaskResult; the finish listener is empty, so neither the handler nor
     * the user hears about the outcome here.
     */
    public void submitTemplateTask(final ITaskOperationHandler handler) {
        if (isTemplateTask()) {
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost(mHost)
                    .setBackgroundRunnable(new IBackgroundRunnable() {
                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                            mSubmitTaskResult = Facade.getInstance().getTaskManager().submitTemplateTask(mITaskInfo.getPOIInfo(), control);
                            return null;
                        }
                    })
                    .setWorkingMessage("正在提交任务")
                    .setOnFinishListener(new OnFinishListener() {
                        @Override
                        public void onFinish(int result) {
                        }
                    }).execute();
        }
    }
}
