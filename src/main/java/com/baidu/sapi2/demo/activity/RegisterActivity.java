/*
 * Hosts the passport register page in a SapiWebView with the shared no-network view. A finish from
 * the page closes the activity, and so does an authorization result, after a toast.
 */
package com.baidu.sapi2.demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.demo.standard.R;
import com.baidu.sapi2.demo.util.SapiWebViewUtil;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * 注册界面: the passport register page. A new account is signed in and the page closes.
 */
public class RegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                // The toast shows the code in its text, e.g. code 5 gives 注册失败(5).
                Toast.makeText(RegisterActivity.this, String.format("注册失败(%d)", resultCode), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The page is loaded only after both callbacks are set, so its events reach them.
        sapiWebView.loadRegist();
    }
}
