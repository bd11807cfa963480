// Stand-in for the passport SDK's older-style callback (shell package).
package com.baidu.sapi2.shell.callback;

public interface SapiCallBack<R> {
    void onSuccess(R response);

    void onNetworkFailed();

    void onSystemError(int resultCode);
}
