package com.baidu.android.sdkwrappers.pushnotification;

/**
 * The ids a bind to the push service gives this device.
 */
public interface IBindResult {
    String getPushAppId();

    String getPushChannelId();

    String getPushUserId();
}
