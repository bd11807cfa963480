// Stand-in for the passport SDK's v1 registration screen: the SapiWebView register page, returning the
// new account as extras like the sign-in screen.
package com.baidu.sapi2.ui;

public class PhoneRegistActivity extends LoginActivity {
    @Override
    protected void load() {
        webView.loadRegist();
    }
}
