/*
 * Shows a SapiWebView login prefilled with the username passed in EXTRA_USERNAME. On success it
 * sets RESULT_OK without extras and finishes; on failure it shows the error code and finishes,
 * leaving the default cancelled result.
 */
package com.baidu.sapi2.demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.demo.util.SapiWebViewUtil;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class LoginWithUsernameActivity extends Activity {

    /**
     * Intent key carrying the username to prefill; if the extra is absent, userName is null and
     * null goes to loadLoginWithUserName.
     */
    public final static String EXTRA_USERNAME = "EXTRA_USERNAME";
    private String userName;

    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code rather than from a layout, and this same instance is passed to
        // addCustomView and used for loading.
        sapiWebView = new SapiWebView(this);
        setContentView(sapiWebView);
        Intent intent = getIntent();
        // Read before setupViews because the load at the end of setupViews uses it.
        userName = intent.getStringExtra(EXTRA_USERNAME);
        setupViews();
    }

    protected void setupViews() {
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
                setResult(Activity.RESULT_OK);
                Toast.makeText(LoginWithUsernameActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                Toast.makeText(LoginWithUsernameActivity.this, String.format("登录失败(%d)", resultCode), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        sapiWebView.loadLoginWithUserName(userName); // 使用SapiWebView
    }
}
