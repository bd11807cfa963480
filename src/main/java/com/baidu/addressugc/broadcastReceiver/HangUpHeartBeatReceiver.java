package com.baidu.addressugc.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.addressugc.App;

/**
 * The hang-up dispatcher's alarm: each one runs a heartbeat.
 */
public class HangUpHeartBeatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        App.getInstance().getHangUpDispatcher().heartBeatOperations();
    }
}
