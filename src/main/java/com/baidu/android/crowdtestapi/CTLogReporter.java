/*
 * Uploads a log package with a description from an activity, after checking that external storage
 * is usable. reportException builds the description from an exception and hands it to reportLog.
 * reportLog logs device info, then runs the upload on a background thread through an async task
 * that shows a working message. On success it shows a toast and runs the optional callback on the
 * UI thread.
 */
package com.baidu.android.crowdtestapi;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.EasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSLogCollectAgent;

public class CTLogReporter {

    public static void reportException(IActivityResourceHost host, Exception ex, Runnable runnable) {
        // The tag stays empty when ex is null. For an IOException with the message "disk full" the
        // tag becomes "IOException - disk full"; with an empty message it is just "IOException".
        String tag = "";
        if(ex != null){
            String msg = ex.getMessage();
            if(!TextUtils.isEmpty(msg)){
                tag = ex.getClass().getSimpleName() + " - " + msg;
            }
            else {
                tag = ex.getClass().getSimpleName();
            }
        }
        reportLog(host, tag, runnable);
    }
    
    public static void reportLog(IActivityResourceHost host, final String desc,
            final  Runnable callback) {
        // Without an SD card the method shows a toast and returns before any logging or upload, so
        // the callback never runs.
        if (!IOHelper.isSDCardAvailable()) {
            DI.getInstance(IToastBuilder.class).showToast("请确保SD卡已插入，并关闭USB大容量存储模式",
                    Toast.LENGTH_SHORT);
            return;
        }

        // Device info is logged on the calling thread, before the background upload starts.
        LogHelper.logDeviceInfo("LogReporter");

        DI.getInstance(EasyAsyncTaskWithUI.class).setHost(host)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                            throws Exception {

                        WSLogCollectAgent agent = new WSLogCollectAgent();
                        agent.submitLogFilePackage(desc, control);

                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                IToastBuilder toastBuilder = DI.getInstance(IToastBuilder.class);
                                toastBuilder.showToast("发送成功",
                                        Toast.LENGTH_SHORT);
                                
                                // Runs only after a successful upload; an exception thrown from
                                // submitLogFilePackage means no callback runnable is returned, so
                                // this step is skipped.
                                if(callback != null)
                                    callback.run();
                            }
                        };
                    }
                }).setWorkingMessage("上传中...").execute();
    }
}
