/*
 * Shows the SDK's forgotten-password web page under the shared title bar. A back request from the
 * page or the left title button steps back through the web history, and finishes the activity once
 * no history is left. The page's finish callback also finishes it, and so does the password-change
 * callback, after a success toast.
 */
package com.baidu.sapi2.demo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.demo.TitleActivity;
import com.baidu.sapi2.demo.standard.R;
import com.baidu.sapi2.demo.util.SapiWebViewUtil;

public class ForgetPwdActivity extends TitleActivity {

    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview_with_title_bar);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_forget_password_title);
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                goBack();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        // 忘记密码自定义修改成功回调
        sapiWebView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(ForgetPwdActivity.this, R.string.sapi_change_pwd_success, Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        });
        // All callbacks are attached before loading starts.
        sapiWebView.loadForgetPwd();
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        goBack();
    }

    private void goBack() {
        // For example, after two page navigations, two back presses step back in the page, and a
        // third one finishes the activity.
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finish();
        }
    }

}
