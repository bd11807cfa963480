/*
 * Builds, reposts and cancels one ongoing status-bar notification for hang-up mode, always under
 * the fixed id 999002, so a later notify replaces the shown entry and cancel removes it. The built
 * Notification is cached in a field and reused until hideNotification clears it or a caller passes
 * showVibrator true, which forces a rebuild with the new title, text and tap target. Tapping opens
 * the hang-up task list for the given scene on top of a restarted main activity, or only the main
 * activity when the scene is null. notifyUserNoneNet reuses the same notification to show a
 * network warning and may also vibrate.
 */
package com.baidu.addressugc.bizlogic.hangup;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.activity.HostActivity;
import com.baidu.addressugc.tasks.TaskListActivity;
import com.baidu.android.microtask.ITaskScene;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 负责挂机Notification 的生成，销毁。
 */
public class HangUpNotificationHelper {
    private Notification notification;

    // 显示挂机中的notification。
    public void showNotification(ITaskScene mITaskScene, boolean showVibrator) {
        showNotification("正在挂机中", "微任务挂机，不动手也可以赢礼券~", mITaskScene, showVibrator);
    }

    public void showNotification(String title, String text, ITaskScene mITaskScene, boolean showVibrator) {
        // While a cached notification exists and showVibrator is false, the new title, text and
        // scene are not applied and the old notification is simply posted again.
        if (notification == null || showVibrator) {
            notification = new NotificationCompat.Builder(App.getInstance())
                    .setSmallIcon(R.drawable.v3_logo)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setOngoing(true)
                    .setContentIntent(
                            getPendingIntentForHangUpNotification(mITaskScene))
                    .build();
        }
        NotificationManager notificationManager = getNotificationManager();
        // Posting under the same id updates the existing entry instead of adding a second one.
        notificationManager.notify(999002, notification);
    }

    public void notifyUserNoneNet(ITaskScene mITaskScene, boolean showVibrator) {
        showNotification("挂机异常！", "请检查网络是否正常，并进入微任务确认挂机状态", mITaskScene, showVibrator);
        //判断时间，只在06:00到23:00之间振动
        String curTime = new SimpleDateFormat("HH:mm:ss")
                .format(new Date());
        // Zero-padded HH:mm:ss strings sort correctly as text, and both bounds are exclusive:
        // 06:00:00 and 23:00:00 do not vibrate, while 06:00:01 does. This check runs whatever
        // showVibrator is.
        if (curTime.compareTo("06:00:00") > 0 && curTime.compareTo("23:00:00") < 0) {
            Vibrator vibrator = (Vibrator) App.getInstance()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 1000 milliseconds.
            vibrator.vibrate(1000);
        }
    }

    public void hideNotification() {
        // Clearing the cache makes the next showNotification build a fresh notification.
        notification = null;
        getNotificationManager().cancel(999002);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) App.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /**
     * 生成一个点击notification后进入挂机任务列表界面的PendingIntent，没有场景时进入主界面。
     * 
     * @param mITaskScene
     * @return PendingIntent
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private PendingIntent getPendingIntentForHangUpNotification(
            ITaskScene mITaskScene) {
        if (mITaskScene == null) {
            return PendingIntent.getActivity(App.getInstance(), 0,
                    createMainActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // PendingIntent.getActivities needs API 11, so older devices get only the task list
            // intent, with no main activity beneath it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// honeycomb: api 11
                Intent[] stack = createHangUpTaskListIntentStack(mITaskScene);
                return PendingIntent.getActivities(App.getInstance(), 0, stack,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                return PendingIntent.getActivity(App.getInstance(), 0,
                        createHangUpTaskListIntent(mITaskScene),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
    }

    @SuppressLint("NewApi")
    private Intent[] createHangUpTaskListIntentStack(ITaskScene mITaskScene) {
        // makeRestartActivityTask clears the task so the main activity becomes its root, and the
        // task list intent is stacked above it in array order.
        Intent mainActIntent = Intent.makeRestartActivityTask(new ComponentName(
                App.getInstance(), HostActivity.class));

        Intent hangUpTasklistIntent = createHangUpTaskListIntent(mITaskScene);

        return new Intent[] { mainActIntent, hangUpTasklistIntent };
    }

    private Intent createHangUpTaskListIntent(ITaskScene mITaskScene) {
        Intent intent = new Intent(App.getInstance(), TaskListActivity.class);
        Bundle bundle = new Bundle();
        // The scene travels in the intent extras under the key scene_data as a Serializable.
        bundle.putSerializable("scene_data", mITaskScene);
        intent.putExtras(bundle);

        return intent;
    }

    // 返回应用的主窗口Activity的intent。
    @SuppressLint("NewApi")
    private Intent createMainActivityIntent() {
        return Intent.makeRestartActivityTask(new ComponentName(
                App.getInstance(), HostActivity.class));
    }

}
