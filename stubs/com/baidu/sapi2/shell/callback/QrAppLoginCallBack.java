// Stand-in for the passport SDK's QrAppLoginCallBack.
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.QrAppLoginResponse;

/**
 * qrAppLogin calls onQrCodeInvalid or onSuccess, then onFinish; it never calls onBdussInvalid or
 * onUserNotNormalized.
 */
public interface QrAppLoginCallBack extends SapiCallBack<QrAppLoginResponse> {
    void onFinish();

    void onQrCodeInvalid();

    void onBdussInvalid();

    void onUserNotNormalized();
}
