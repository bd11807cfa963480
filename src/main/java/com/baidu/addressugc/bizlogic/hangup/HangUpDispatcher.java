/*
 * Keeps the in-memory list of hang-up tasks in step with the database provider and drives them
 * from a repeating alarm heartbeat. init loads the tasks on a background thread, then refreshes
 * the notification and the task view broadcast and starts the alarm if any task exists;
 * registerTask also starts it. heartBeatOperations reloads the list when it is empty, then
 * heartBeatOperationsWithTasks either stops the alarm, counts an offline tick, or sends the tasks
 * to the server at most once per 270000 ms. The reply sets each task to paused or running in
 * memory and in the database, or unregisters it, and runHangUpTasks then sends the configured
 * broadcast of each running task that is due. _tasks, _running and statusFlag are shared between
 * main-thread callbacks and background runnables.
 */
package com.baidu.addressugc.bizlogic.hangup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.addressugc.App;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.broadcastReceiver.HangUpHeartBeatReceiver;
import com.baidu.addressugc.dataaccess.db.HangUpTaskProvider;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.HangUpTaskAgent;
import com.baidu.android.crowdtestapi.model.HangUpTaskResponse;
import com.baidu.android.crowdtestapi.model.HeartBeatResponse;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.model.HangUpTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂机任务管理调度
 * 
 *
 */
public class HangUpDispatcher {
    
    /**
     * Status levels worked out in updateNotification: no tasks, at least one task not paused, or
     * every task paused.
     */
    public final static int NO_TASK_STATUS = 0;
    public final static int TASK_RUNNING = 1;
    public final static int ALL_TASK_PAUSED = 2;
    
    /**
     * The alarm's period; a heartbeat goes to the server once 270000 ms have passed since the last.
     */
    private static final long HEART_BEAT_INTERVAL = 300000;
    
    /**
     * Created in startHeartBeat and kept so stopHeartBeat can cancel the same alarm; null until
     * the first start.
     */
    private PendingIntent _heartBeatPendingIntent;
    
    /**
     * 注册的任务
     */
    private List<HangUpTask> _tasks = new ArrayList<HangUpTask>();
    
    /**
     * 上次心跳请求时间
     */
    private Date _lastHeartBeatTime;

    /**
     * 调度器是否启动
     */
    private boolean _running = false;
    
    /**
     * Reset to false before each server request, set true on the background thread when any task
     * changes status, and read in onFinish to decide whether to refresh the notification and the
     * view.
     */
    boolean statusFlag;
    
    /**
     * Counts consecutive heartbeats that found no network, to decide when to warn the user.
     */
    private HangUpNetHintHelper _netHintHelper;
    
    /**
     * 调度器是否初始化
     */
    private boolean _initialized = false;
    
    /**
     * 构造函数
     */
    public HangUpDispatcher() {
        // The no-network counter comes from the DI container.
        _netHintHelper = DI.getInstance(HangUpNetHintHelper.class);
    }
    
    public void init() {
        
        LogHelper.log(this,"hang up, init the hang up task dispatcher");
        
        // _initialized is set only in the load's onFinish, so a second init before the first load
        // finishes starts another load.
        if (_initialized) {
            return;
        }
        
        //从数据库中恢复挂起任务
        SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {

            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                //从数据库中读取数据，恢复挂起任务
                updateTasksFromDB();
                return null;
            }
        }).setOnFinishListener(new OnFinishListener() {

            @Override
            public void onFinish(int result) {
                //重置通知
                updateNotification();

                //更新挂机广播
                updateHangUpTaskView();
                
                //立即启动心跳机制
                if (shouldStartHeartBeat()){
                    startHeartBeat();
                }
                
                _initialized = true;
            }
        }).executeParallelly();
    }
    
    /**
     * 启动挂机任务UI更新的广播
     */
    private void updateHangUpTaskView() {
        // Sent app-wide so receivers registered for this action can refresh the hang-up task
        // display.
        Intent healthViewIntent = new Intent("com.baidu.addressugc.update_hangup_task_status");
        App.getInstance().sendBroadcast(healthViewIntent);
    }
    
    /**
     * 注册挂机任务
     */
    public void registerTask(HangUpTask task) {
        //运行状态
        task.setStatus(HangUpTask.STATUS_RUNNING);
        
        LogHelper.log(this,"hang up register task, task id :" + task.getServerId() + ", task status : " + task.getStatus());
        
        // Duplicates are checked by server id; if an entry with this id is already in the list,
        // the list keeps that entry, and the running status is set only on the object passed in.
        if (this.getTaskByTaskInfoId(task.getServerId()) == null) {
            _tasks.add(task);
        }
        // A database row is inserted only when none has this server id; an existing row is not
        // updated here.
        if (DI.getInstance(HangUpTaskProvider.class).getRecordByServerId(task.getServerId()) == null) {
            DI.getInstance(HangUpTaskProvider.class).insertRecord(task);
        }
        
        //注册任务后开启心跳机制
        startHeartBeat();
    }
    
    /**
     * 注销挂机任务
     */
    public void unRegisterTask(HangUpTask task) {
        
        LogHelper.log(this, "hang up unRegisterTask ");
        
        //更新挂机广播
        if (task != null) {
            // Removes every in-memory entry with the task's server id, then tells the view to
            // refresh.
            removeHangUpTask(task);
            updateHangUpTaskView();
        }
        
        // When the list is empty, unRegisterAllTasks clears the database, reloads and stops the
        // alarm; otherwise only this task's row is deleted, by its local id rather than its server
        // id. With a null task and a non-empty list nothing more happens.
        if (_tasks.size() == 0) {
            unRegisterAllTasks();
        } else if (task != null) {
            DI.getInstance(HangUpTaskProvider.class).deleteRecord(task.getId());
        }
    }
    
    private void removeHangUpTask(HangUpTask task) {
        // _tasks is reassigned from the provider, so it is null-checked before iterating.
        if (_tasks == null){
            return;
        }
        Iterator<HangUpTask> it = _tasks.iterator(); 
        while(it.hasNext()){  
              HangUpTask value = it.next(); 
              if(value.getServerId() == task.getServerId()){  
                  it.remove();  
            }  
        } 
    }
    
    /**
     *  注销所有挂机任务
     */
    public void unRegisterAllTasks() {
        
        LogHelper.log(this, "hang up unRegisterAllTasks ");
        
        //清空挂机任务数据库
        DI.getInstance(HangUpTaskProvider.class).deleteAllRecords();
        //更新挂机任务缓存
        this.updateTasksFromDB();
        
        //更新挂机广播
        updateHangUpTaskView();
        
        //停止心跳机制
        stopHeartBeat();
    }
    
    /**
     * 开启心跳机制
     */
    private void startHeartBeat() {
        LogHelper.log(this,
                "hang up start Heartbeat, dispatcher is running? " + _running);
        // _running keeps the alarm from being scheduled twice. The first alarm fires at once at
        // the current elapsed time, then every HEART_BEAT_INTERVAL (300000 ms), waking the device.
        if(!_running) {
            // Request code 0 with the same explicit receiver intent gives an equal PendingIntent,
            // so cancel matches this alarm.
            _heartBeatPendingIntent = PendingIntent.getBroadcast(App.getInstance(), 0,
                    new Intent(App.getInstance(), HangUpHeartBeatReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                    HEART_BEAT_INTERVAL, _heartBeatPendingIntent);
            _running = true;
        }
    }
    
    private AlarmManager getAlarmManager() {
        return (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
    }
    
    /**
     * 停止心跳机制
     */
    private void stopHeartBeat() {
        LogHelper.log(this, "hang up stopHeartBeat ");
        // Null if this instance never started the alarm; _running is reset either way.
        if (_heartBeatPendingIntent != null) {
            getAlarmManager().cancel(_heartBeatPendingIntent);
        }
        _running = false;
    }
    
    /**
     * 心跳机制操作功能
     */
    public void heartBeatOperations() {
        LogHelper.log(this, "hang up heartBeatOperations ");
        
        LogHelper.log(this, "HERT RECORD : heartBeatOperation");
        
        //取出挂机任务内存缓存，如果没有，则从数据库中读取数据更新挂机任务内存缓存
        if (_tasks == null || _tasks.size() == 0) {
            // An empty list triggers a background reload and processing in onFinish; a non-empty
            // list is processed at once on the caller's thread.
            SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                    //从数据库中读取数据
                    updateTasksFromDB();
                    return null;
                }
            }).setOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish(int result) {
                    heartBeatOperationsWithTasks();
                }
            }).execute();
        } else {
            heartBeatOperationsWithTasks();
        }
        
    }
    
    /**
     * 心跳机制操作功能:操作任务列表的每个任务
     */
    public void heartBeatOperationsWithTasks() {
        
        // With the alarm marked stopped or no tasks left, the alarm is cancelled and nothing is
        // sent.
        if (!_running || _tasks == null || _tasks.size() == 0) {
            LogHelper.log(this, "hang up , no task running");
            LogHelper.log("hangUp","heartBeating, no task running");
            stopHeartBeat();
        } else if (SysFacade.getSystemServiceManager().isNetworkAvailable()) {
            // The network is back, so the offline count is cleared and the notification refreshed
            // once.
            if (_netHintHelper.getNoneNetHeartBeatCount() > 0) {
                _netHintHelper.clearNoneNetHeartBeatCount();
                updateNotification();
            }
            
            // Requests are throttled: 270000 ms is below the 300000 ms alarm period, so each
            // on-time tick sends. Example: after a send at 0, a tick at 280000 sends again, while
            // an early tick at 200000 is skipped.
            Date now = new Date();
            //请求时间统计
            if (getLastHeartBeatTime() == null ||
                     now.getTime() - getLastHeartBeatTime().getTime() >= 270000) {
                //向服务器发送心跳请求，并处理请求结果
                sendHeartBeatToServer();
                // The time is stored when the request is launched, not when it completes, so a
                // failed request still starts a new wait.
                setLastHeartBeatTime(now);
                LogHelper.log(this, "hang up , after sendHeartBeat to server current time is :"
                                    + now);
                LogHelper.log(this, "HERT RECORD:sendHeartBeat to server");
            }
        } else {
            // Each offline tick adds one; checkNotifyUser is true at 3, and reCountNoneNet sets
            // the count to 1, so the next warning needs two more offline ticks (1, 2, 3).
            _netHintHelper.incrementNoneNetHeartBeatCount();
            if (_netHintHelper.checkNotifyUser()) {
                //当连续3次以上心跳都无网络时，提示用户
                DI.getInstance(HangUpNotificationHelper.class).notifyUserNoneNet(getHangUpTaskScene(), true);
                _netHintHelper.reCountNoneNet();
            }
        }
    }
    
    
    /**
     * 运行挂机任务列表的每个任务
     */
    private void runHangUpTasks() {
        try {
            //遍历副本，注销任务时会修改_tasks
            for (Iterator<HangUpTask> iterator = new ArrayList<HangUpTask>(_tasks).iterator(); iterator.hasNext();) {
                HangUpTask task = iterator.next();
                
                //如果挂机任务处于运行状态并且插件已安装
                if (task.getStatus() == HangUpTask.STATUS_RUNNING &&  
                        HangUpPluginHelper.checkVersionInstalled(task)) {
                    
                    //获取插件的配置信息
                    JSONObject pluginParams = new JSONObject(task.getDispatchInfo());
                    if (pluginParams == null) {
                        continue;
                    }
                    //如果未配置运行时间间隔，不运行任务
                    int interval = pluginParams.optInt("interval", -1);
                    if (interval < 0) {
                        continue;
                    }
                    
                    //统计当前时间下，任务是否需要运行
                    Date now = new Date();
                    if (task.getLastRunTime() != null) {
                        // Elapsed time is truncated to whole seconds. Example: with interval 60, a
                        // last run 60.9 s ago gives 60, which is not above 60, so the task waits;
                        // at 61 s it runs. A task with no last run time runs at once.
                        long secondDif = (new Date().getTime() - task.getLastRunTime()
                                        .getTime()) / 1000;
                        if (secondDif <= pluginParams.optInt("interval", -1)) {
                            continue;
                        }
                    }
                    
                    //任务运行
                    runTask(task);
                    LogHelper.log(this, "hang up , sendHeartBeat to server dispatch task " + task.getPackageName());
                    LogHelper.log(this, "HERT RECORD : dispatch task " + task.getPackageName() + " interval is:" + pluginParams.optInt("interval", -1));
                    
                    //任务运行时间更新
                    task.setLastRunTime(now);
                } else if (task.getStatus() == HangUpTask.STATUS_PAUSE) {
                    //暂停状态
                    continue;
                } else {
                    LogHelper.log(this, "hang up , task is not pause unregister task " + task.getPackageName());
                    // Unregistering may empty the list, which clears the database and stops the
                    // alarm.
                    unRegisterTask(task);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        LogHelper.log("hangUp","hang up heartBeating, tasks running");
    }
    
    /**
     * 向服务器发送心跳请求，并处理请求结果
     */
    private void sendHeartBeatToServer() {
        // Cleared before launch; only the background runnable sets it.
        statusFlag = false;
        SysFacade.getEasyAsyncTask()
            .setBackgroundRunnable(new IBackgroundRunnable() {
                                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                            throws Exception {
                        //向服务器发送心跳请求
                        HangUpTaskAgent agent = DI.getInstance(HangUpTaskAgent.class);
                        // Sends the tasks with their installed plugin version codes refreshed.
                        HeartBeatResponse response = agent.heartBeat(
                                localVersionCodeOfTasks(_tasks), control);
                        
                        LogHelper.log(this,"hang up : sendHeartBeatToServer get response, size is : " + response.getHangUpTaskResponses().size());
                        
                        //处理请求结果
                        for (HangUpTaskResponse hr : response.getHangUpTaskResponses()) {
                            // Replies for ids not in the in-memory list are ignored.
                            HangUpTask task = getTaskByTaskInfoId(hr.getTaskInfoId());
                            if (task == null) {
                                continue;
                            }
                            
                            LogHelper.log(this,"hang up : get response code is : " + hr.getResultCode());
                            
                            //任务挂起
                            if (hr.getResultCode() == 1) {
                                if (task.getStatus() != HangUpTask.STATUS_PAUSE) {
                                    task.setStatus(HangUpTask.STATUS_PAUSE);
                                    statusFlag = true;
                                    DI.getInstance(HangUpTaskProvider.class).updateRecordByServerId(task);
                                    
                                    LogHelper.log(this,"hang up : get response code is pause update task in db");
                                }
                                continue;
                            } 
                            //任务运行
                            if(hr.getResultCode() == 0) {
                                if (task.getStatus() != HangUpTask.STATUS_RUNNING) {
                                    statusFlag = true;
                                    task.setStatus(HangUpTask.STATUS_RUNNING);
                                    DI.getInstance(HangUpTaskProvider.class).updateRecordByServerId(task);
                                    
                                    LogHelper.log(this,"hang up : get response code is running update task to run");
                                }
                                continue;
                            } 
                            // Runs on the background thread, so the list is changed and the view
                            // broadcast sent from there.
                            unRegisterTask(task);
                            
                            LogHelper.log(this,"hang up : get response code is error unregister task");
                            
                        }
                        return null;
                    }
                }).setOnFinishListener(new OnFinishListener() {

                        @Override
                        public void onFinish(int result) {
                            // The notification and view are refreshed only if some status changed,
                            // then due tasks run using the statuses just applied.
                            if (statusFlag) {
                                updateNotification();
                                updateHangUpTaskView();
                            }
                            runHangUpTasks();
                        }
                    }).executeParallelly();
    }
    
    /**
     * 获取任务的插件版本号
     */
    private List<HangUpTask> localVersionCodeOfTasks(List<HangUpTask> tasks) {
        // Each task's version code is set in place and a new list holding the same task objects is
        // returned for the request.
        List<HangUpTask> copy = new ArrayList<HangUpTask>(tasks.size());
        for (HangUpTask task : tasks) {
            //check locale apk version code and set to HangUpTask
            int verionCode = HangUpPluginHelper.getVersionCode(task);
            task.setVersionCode(verionCode);
            copy.add(task);
        }
        return copy;
    }
    
    /**
     * 运行单个任务
     */
    private void runTask(HangUpTask task) {
        //获取插件的配置信息
        JSONObject pluginParams = null;
        try {
            pluginParams = new JSONObject(task.getDispatchInfo());
            if (pluginParams == null) {
                return;
            }
            
            //获取广播
            String broadcast = pluginParams.optString("broadcast", null);
            //发送广播
            Intent broadcastIntent = new Intent(broadcast); 
            App.getInstance().sendBroadcast(broadcastIntent);
            
            LogHelper.log(this, "hang up : dispatch task " + task.getPackageName());
            LogHelper.log(this, "HERT RECORD : dispatch task " + task.getPackageName());
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库中获取挂起任务
     */
    private void updateTasksFromDB() {
        
        // Replaces the list object entirely with the provider's records.
        _tasks = DI.getInstance(HangUpTaskProvider.class).getAllRecords();
        
        LogHelper.log(this, "hang up update tasks from DB size is : " + _tasks.size());
    }
    
    /**
     * 根据服务器id从内存缓存挂机任务列表中获取对应挂机任务
     */
    public HangUpTask getTaskByTaskInfoId(long id) {
        // Linear scan; the first task with a matching server id is returned.
        if (_tasks != null) {
            for (HangUpTask task : _tasks) {
                if (task.getServerId() == id) {
                    return task;
                }
            }
        }
        return null;
    }
    
    /**
     * 根据挂机任务状态更新通知
     */
    private void updateNotification() {
        //检查所有挂机任务
        int status = NO_TASK_STATUS;
        // A null or empty list leaves NO_TASK_STATUS, which hides the notification.
        if (_tasks != null && _tasks.size() > 0) {
            //如果有一条挂机任务未暂停，把当前状态设置为运行
            for (HangUpTask task : _tasks) {
                // Any task not paused makes the status running; the loop goes on but the result
                // stays the same.
                if (task.getStatus() != HangUpTask.STATUS_PAUSE) {
                    status = TASK_RUNNING;
                }
            }
            //如果未运行任务，则所有任务都为pause状态，把当前状态设置为ALL PAUSE
            if (status != TASK_RUNNING) {
                status = ALL_TASK_PAUSED;
            }
        }
        
        //更新通知
        if (status == TASK_RUNNING) {
            LogHelper.log(this, "hang up update notification, show the notification");
            DI.getInstance(HangUpNotificationHelper.class).showNotification(getHangUpTaskScene(), true);
        } else if (status == NO_TASK_STATUS) {
            LogHelper.log(this, "hang up update notification, hide the notification");
            DI.getInstance(HangUpNotificationHelper.class).hideNotification();
        } else if (status == ALL_TASK_PAUSED) {
            LogHelper.log(this, "hang up update notification, pause the notification");
            DI.getInstance(HangUpNotificationHelper.class).hideNotification();
            // When every task is paused, the running notification is replaced by one with fixed
            // text.
            DI.getInstance(HangUpNotificationHelper.class).showNotification("微任务在线",
                    "允许到达有效挂机时间时自动开启挂机", getHangUpTaskScene(), true);
        }
    }
    
    private ITaskScene getHangUpTaskScene() {
        ITaskScene scene = null;
        // The scene is taken from the first task only; it is null when there is no task or that
        // task has no task info.
        if (_tasks != null && _tasks.size() != 0) {
            if (_tasks.get(0) != null && _tasks.get(0).getTaskInfo() != null) {
                scene = _tasks.get(0).getTaskInfo().getTaskScene();
            }
        }
        return scene;
    }
    
    private boolean shouldStartHeartBeat() {
        // Checked in init so the alarm starts only when tasks were loaded.
        return (_tasks != null && _tasks.size() > 0);
    }
    
    public Date getLastHeartBeatTime() {
        return _lastHeartBeatTime;
    }

    /**
     * Set after each launched request in heartBeatOperationsWithTasks and read there to throttle
     * the next one.
     */
    public void setLastHeartBeatTime(Date heartBeatTime) {
        this._lastHeartBeatTime = heartBeatTime;
    }

}
