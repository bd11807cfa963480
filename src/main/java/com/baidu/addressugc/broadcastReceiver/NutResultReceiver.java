/*
 * Logs every received action; for the plugin result action it also reads the "name" and "result"
 * string extras and only logs them.
 */
package com.baidu.addressugc.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.collection_common.util.LogHelper;

/**
 * 插件返回结果的广播接收器
 * <p>
 */
public class NutResultReceiver extends BroadcastReceiver {
    private final static String NUT_ACTION = "com.sampledev.plugin.resultaction11";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.log(this, intent.getAction());
        if (TextUtils.equals(intent.getAction(), NUT_ACTION)) {
            // Either extra is null when absent, and string concatenation then logs it as "null".
            String json = intent.getStringExtra("name");
            String result = intent.getStringExtra("result");//返回值

            LogHelper.log(this, "receive result: name is " + json);
            LogHelper.log(this, "receive result: result is " + result);

        } else {
            LogHelper.log(this, "action is:" + intent.getAction());
        }
    }
}
