// Stand-in for the passport SDK's sign-in screen (v1 ui.LoginActivity, also the page PassportSDK.startLogin
// opens): a SapiWebView sign-in page; on success it returns the account as extras and tells the WebAuthListener.
package com.baidu.sapi2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.PassportViewManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

/**
 * Shows the SapiWebView sign-in page, prefilled from EXTRA_PRESET_UNAME. The static
 * webAuthListener is used once: onSuccess reports a sign-in, or onDestroy reports a cancel when
 * the activity finishes first. The title, back press and left title button go through
 * PassportViewManager only while that listener is set.
 */
public class LoginActivity extends Activity {
    public static final String EXTRA_PRESET_UNAME = "sapi_preset_uname";

    private static WebAuthListener webAuthListener;

    protected SapiWebView webView;

    public static void setWebAuthListener(WebAuthListener listener) {
        webAuthListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new SapiWebView(this);
        setContentView(webView);
        final PassportViewManager viewManager = PassportViewManager.getInstance();
        if (webAuthListener != null && viewManager.getTitleViewModule() != null) {
            setTitle(viewManager.getTitleViewModule().titleText);
        }
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                if (webAuthListener == null || viewManager.getTitleBtnCallback() == null
                        || !viewManager.getTitleBtnCallback().onLeftBtnClick()) {
                    finish();
                }
            }
        });
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                SapiAccount account = SapiAccountManager.getInstance().getSession();
                Intent data = new Intent();
                data.putExtra("username", account.username);
                data.putExtra("uid", account.uid);
                data.putExtra("bduss", account.bduss);
                data.putExtra("ptoken", account.ptoken);
                data.putExtra("stoken", account.stoken);
                setResult(RESULT_OK, data);
                if (webAuthListener != null) {
                    // The listener is taken and cleared before the calls, so it is told only once
                    // and the finish below makes onDestroy report no cancel.
                    WebAuthListener listener = webAuthListener;
                    webAuthListener = null;
                    listener.beforeSuccess(account);
                    WebAuthResult result = new WebAuthResult();
                    result.setResultMsg("登录成功");
                    result.accountType = account.isSocialAccount() ? WebAuthResult.ACCOUNT_TYPE_SOCIAL
                            : WebAuthResult.ACCOUNT_TYPE_NORMAL;
                    listener.onSuccess(result);
                }
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                finish();
            }
        });
        load();
    }

    protected void load() {
        webView.loadLoginWithUserName(getIntent().getStringExtra(EXTRA_PRESET_UNAME));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left without signing in: the page reports a cancelled sign-in.
        if (isFinishing() && webAuthListener != null) {
            WebAuthListener listener = webAuthListener;
            webAuthListener = null;
            WebAuthResult result = new WebAuthResult();
            result.setResultCode(-301);
            result.setResultMsg("用户取消登录");
            listener.onFailure(result);
        }
    }
}
