/*
 * IntentService that watches GPS use in a loop on its worker thread while it handles an intent. It
 * waits two minutes first and then one minute per cycle, and on each cycle it reads the last pause
 * time from the config manager. In the foreground it broadcasts a hint intent once location has
 * run past a growing timeout. In the background it stops location after five minutes. Both paths
 * act only while geo_active_flag is "false" or unset. The loop ends when onDestroy sets the
 * destroyed flag or the stop key becomes "true".
 */
package com.baidu.addressugc.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.TaskEditHostActivity;
import com.baidu.android.collection_common.util.LogHelper;

/**
 * 监测gps使用情况：应用在前台且超时后，发广播弹出对话框提示用户是否继续使用gps；
 * 应用在后台且超时后，终止gps模块。
 */

public class GPSMonitorService extends IntentService {
    
    public GPSMonitorService() {
        super("GPSMonitorService");
        LogHelper.log(this, "constructing GPSMonitorService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogHelper.log(this, "onCreate GPSMonitorService");
    }

    @Override
    public void onDestroy() {
        // Lets a running loop end at its next top-of-loop check; the loop does not stop at once
        // and may still be sleeping for up to two minutes.
        _destroyed = true;
        SysFacade.getConfigManager().setValue("gps_monitor_stop_flag", "true");
        SysFacade.getConfigManager().commit();
        super.onDestroy();
    }
    
    private Object _lockHelper = new Object();

    /**
     * Volatile because onDestroy runs on the main thread while the worker thread's loop reads the
     * flag.
     */
    private volatile boolean _destroyed = false;

    /**
     * Runs until the config value gps_monitor_stop_flag is "true" or this service is destroyed. Both
     * are checked only at the top of each cycle, so a stop takes effect after the current sleep and
     * its checks finish.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        synchronized (_lockHelper) {
            LogHelper.log(this, "onHandleIntent GPSMonitorService");
            int timeInterval = 0;
            int wheelTurningTime = 1000 * 60 * 2; // 120000 2分钟
            // The foreground timeout grows by 60000 after each broadcast: 120000, 180000, 240000,
            // and then it stays at 300000.
            int timeOutTime = 1000 * 60 * 1; // 60000 1分钟
            // Resetting the stop key here means a "true" left by an earlier onDestroy does not end
            // this new loop at once.
            SysFacade.getConfigManager().setValue("dialog_hint_already_poped", "false");
            SysFacade.getConfigManager().setValue("gps_monitor_stop_flag", "false");
            SysFacade.getConfigManager().commit();

            while (!_destroyed && !TextUtils.equals(SysFacade.getConfigManager().getValue("gps_monitor_stop_flag"),
                    "true")) {

                try {

                    // 第一次等待2分钟，之后每次等待1分钟
                    if (timeInterval == 0) {
                        Thread.sleep(wheelTurningTime);
                    } else {
                        Thread.sleep(1000 * 60);
                    }

                    long currentTime = System.currentTimeMillis();
                    // A missing value counts as 0, so the first check sees a very large elapsed
                    // time. A non-numeric value throws NumberFormatException, which the
                    // InterruptedException catch does not handle.
                    long lastPauseTime = SysFacade.getConfigManager().getValue("last_pause_time") == null ? 0
                            : Long.parseLong(SysFacade.getConfigManager().getValue("last_pause_time"));

                    if (SysFacade.getSystemServiceManager().isRunningForeground()) {
                        LogHelper.log(this, "running forground, currentTime: " + currentTime + "; lastPauseTime: "
                                + lastPauseTime + ";");
                        // All three conditions must hold: elapsed time over the current timeout,
                        // the location manager started, and geo_active_flag "false" or unset.
                        if (currentTime - lastPauseTime > timeOutTime
                                && SysFacade.getLocationManager().isStarted()
                                && (TextUtils.equals(SysFacade.getConfigManager().getValue("geo_active_flag"), "false") || SysFacade
                                        .getConfigManager().getValue("geo_active_flag") == null)) {

                            LogHelper.log(this, "out of 60000 minitus, start dialog to stop location manager");
                            // 前台超时时间逐次增加1分钟，最多5分钟
                            if (timeOutTime < 1000 * 60 * 5)
                                timeOutTime += 1000 * 60;
                            // Saving the current time as the new pause time restarts the elapsed
                            // count. For example, after the first broadcast the timeout is 120000,
                            // so the next broadcast needs more than 120000 ms from this point.
                            SysFacade.getConfigManager().setValue("last_pause_time",
                                    String.valueOf(currentTime));
                            SysFacade.getConfigManager().setValue("pause_task_list_flag", "false");
                            SysFacade.getConfigManager().commit();
                            Intent intentBroad = new Intent("com.baidu.addressugc.gps_hint_receiver_tag");
                            sendBroadcast(intentBroad);

                        } 
                    } else {
                        LogHelper.log(this, "running background, currentTime: " + currentTime + "; lastPauseTime: "
                                + lastPauseTime + ";");
                        // The background path uses a fixed 300000 ms limit and never updates
                        // last_pause_time. Once the limit is passed, it calls stop again on every
                        // cycle while location stays started.
                        if (currentTime - lastPauseTime > 1000 * 60 * 5 // 超时时间5分钟
                                && SysFacade.getLocationManager().isStarted()
                                && (TextUtils.equals(SysFacade.getConfigManager().getValue("geo_active_flag"), "false") || SysFacade
                                        .getConfigManager().getValue("geo_active_flag") == null)) {
                            LogHelper.log(this, "out of " + (1000 * 60 * 5) + " minitus, stop location manager");
                            // Stops location under two tag names: one a literal string and one the
                            // edit host activity's class name.
                            SysFacade.getLocationManager().stop("GeoPhotoEditActivity");
                            SysFacade.getLocationManager().stop(TaskEditHostActivity.class.getName());
                        } 
                    }
                    // Only the first cycle uses the two-minute sleep, because timeInterval is
                    // non-zero after this increment.
                    timeInterval++;

                    
                    LogHelper.log(this, "cycling GPSMonitorService "+SysFacade.getSystemServiceManager().isRunningForeground());
                } catch (InterruptedException e) {
                    LogHelper.log(e);
                }

            }
        }
    }
}
