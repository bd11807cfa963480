// Stand-in for the passport SDK's SapiCallback: the callback of an account-service call.
package com.baidu.sapi2.callback;

public interface SapiCallback<R> {
    void onSuccess(R result);

    void onFailure(R result);

    void onStart();

    void onFinish();
}
