/*
 * Checks connectivity through the injected system service manager before an action. It then either
 * runs the positive callback or shows a dialog offering to continue or to open system settings.
 * Subclasses can change the messages and, through checkAdditionalConditional, skip the dialog for
 * a condition so that the positive callback runs directly. The dialog buttons hold the callbacks,
 * so these may run later, after the user taps.
 */
package com.baidu.android.common.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.baidu.android.common.inject.DI;
import com.baidu.android.common.system.ISystemServiceManager;
import com.baidu.android.common.ui.IDialogBuilder;
import com.google.inject.Inject;

/**
 * 检查网络使用情况的报告类，可以根据检查条件显示提示对话框。
 */
public class NetworkChecker {
    /**
     * Condition codes passed to checkAdditionalConditional and popNetConfigureDialog to choose the
     * dialog's message and buttons.
     */
    public static final int CONDITION_NETWORK_NOT_AVAILABLE = 0;
    public static final int CONDITION_WIFI_NOT_AVAILABLE = 1;

    private ISystemServiceManager _sysManager;
    private Activity _ctx;

    @Inject
    public NetworkChecker(Activity context, ISystemServiceManager sysManager) {
        _sysManager = sysManager;
        _ctx = context;
    }

    protected String getNetworkUnavailableMsg() {
        return "请您连接网络，由于应用将消耗一定的流量，建议您连接Wifi";
    }

    protected String getWifiUnavailableMsg() {
        return "本应用将消耗一定的流量，建议您连接Wifi";
    }

    /**
     * Returning true for a condition suppresses its dialog and runs the positive callback instead;
     * the default never suppresses.
     */
    protected boolean checkAdditionalConditional(int condition) {
        return false;
    }

    /**
     * 检查网络状态
     * 
     * @param positiveCallback
     *            继续使用时调用的接口
     * @param negativeCallback
     *            放弃使用或进入设置时调用的接口
     * @param requireWifi
     *            是否要求连接Wifi
     */
    public void checkNetworkStatus(final Runnable positiveCallback, final Runnable negativeCallback, boolean requireWifi) {
        // If the network is up and Wifi is not required, or Wifi is up, the positive callback runs
        // at once. If the network is up without Wifi while requireWifi is set, the Wifi condition
        // applies. With no network, the no-network condition applies. Null callbacks are simply
        // skipped.
        if (_sysManager.isNetworkAvailable()) {
            if (requireWifi && !_sysManager.isWifiAvailable()) {
                if (!checkAdditionalConditional(CONDITION_WIFI_NOT_AVAILABLE)) {
                    popNetConfigureDialog(CONDITION_WIFI_NOT_AVAILABLE, positiveCallback, negativeCallback);
                }
                else if (null != positiveCallback) {
                    positiveCallback.run();
                }
            }
            else if (null != positiveCallback) {
                positiveCallback.run();
            }
        }
        else {
            if (!checkAdditionalConditional(CONDITION_NETWORK_NOT_AVAILABLE)) {
                popNetConfigureDialog(CONDITION_NETWORK_NOT_AVAILABLE, positiveCallback, negativeCallback);
            }
            else if (null != positiveCallback) {
                positiveCallback.run();
            }
        }
    }

    private void popNetConfigureDialog(int condition, final Runnable positiveCallback, final Runnable negativeCallback) {
        // A fresh builder is obtained from DI for each dialog and bound to the held activity.
        IDialogBuilder netAlertBuilder = DI.getInstance(IDialogBuilder.class).init(_ctx);
        if (condition == CONDITION_WIFI_NOT_AVAILABLE) {
            netAlertBuilder.setMessage(getWifiUnavailableMsg());
            // When Wifi is missing, the acknowledge button lets the user continue by running the
            // positive callback.
            netAlertBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (null != positiveCallback) {
                        positiveCallback.run();
                    }
                }
            });
        }
        else if (condition == CONDITION_NETWORK_NOT_AVAILABLE) {
            netAlertBuilder.setMessage(getNetworkUnavailableMsg());
            netAlertBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (null != negativeCallback) {
                        negativeCallback.run();
                    }
                }
            });
        }

        // Both conditions share the settings button, which opens system settings and then runs the
        // negative callback without waiting for the user to return.
        netAlertBuilder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent;
                // Above API level 10 the general settings screen opens; at level 10 and below the
                // wireless settings screen opens.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                }
                else {
                    intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                }
                _ctx.startActivity(intent);
                if (null != negativeCallback) {
                    negativeCallback.run();
                }
            }
        });
        Dialog ad = netAlertBuilder.create();
        ad.show();
    }
}
