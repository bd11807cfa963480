// Stand-in for the passport SDK's AuthorizationListener: what SapiWebView's sign-in pages report.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String resultMsg);

    /** true: the app opens its own forgotten-password page; false: the page does. */
    public boolean onForgetPwd() {
        return false;
    }
}
