/*
 * On a broadcast carrying the GPS hint action, shows an alert suggesting the user turn GPS off, at
 * most once while the config flag dialog_hint_already_poped stays "true". The flag is set and
 * committed before the dialog appears, and both button callbacks reset it to "false", so a later
 * broadcast can show the dialog again. Both callbacks also set pause_task_list_flag to "true".
 * Only the second callback stops the location manager as well.
 */
package com.baidu.addressugc.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.TaskEditHostActivity;
import com.baidu.android.collection_common.system.MessageNotificationManager;
import com.baidu.android.collection_common.util.LogHelper;

/**
 * 接收到GPS提示广播后，弹框建议用户关闭GPS（仅弹一次，直到用户做出选择）
 *
 */
public class GPSHintReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            LogHelper.log(this, "Received intent action: " + action);
            if ("com.baidu.addressugc.gps_hint_receiver_tag".equals(action)) {
                String dialogHintAlreadyPopedConfigFlag = SysFacade.getConfigManager().getValue("dialog_hint_already_poped");
                // Any stored value other than "true", null included, lets the dialog show.
                if (!TextUtils.equals(dialogHintAlreadyPopedConfigFlag, "true")) {
                    // The flag is committed before the dialog opens, so a second broadcast that
                    // arrives while it is still on screen is ignored.
                    SysFacade.getConfigManager().setValue("dialog_hint_already_poped", "true");
                    SysFacade.getConfigManager().commit();
                    MessageNotificationManager.showAlertDialogNotification("提示", "如果您暂时不需要进行随手拍或者其他采集任务，建议关闭GPS~", "保持", "关闭", new Runnable() {// 打开暂停定位的开关
                        @Override
                        public void run() {
                            SysFacade.getConfigManager().setValue("pause_task_list_flag", "true");
                            SysFacade.getConfigManager().setValue("dialog_hint_already_poped", "false");
                            SysFacade.getConfigManager().commit();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // stop is called with two keys, a literal name and the step-task
                            // editor's class name, before the same config writes as the other
                            // callback.
                            SysFacade.getLocationManager().stop("GeoPhotoEditActivity");
                            SysFacade.getLocationManager().stop(TaskEditHostActivity.class.getName());
                            SysFacade.getConfigManager().setValue("pause_task_list_flag", "true");
                            SysFacade.getConfigManager().setValue("dialog_hint_already_poped", "false");
                            SysFacade.getConfigManager().commit();
                        }
                    });
                }
            }
        }
    }

}
