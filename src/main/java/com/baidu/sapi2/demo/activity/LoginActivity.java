/*
 * Hosts a SapiWebView login page and hands the signed-in account back to the caller as RESULT_OK
 * extras under KEY_USERNAME, KEY_UID and KEY_BDUSS. When authorization succeeds,
 * authorizationListener reads the current session. If the session has a username, the activity
 * returns at once. Otherwise a background EasyAsyncTask looks the username up from uid and bduss;
 * if that lookup also comes back empty, FillUnameActivity is started with REQUEST_FILL_UNAME, and
 * onActivityResult rereads the session when it returns. On failure the activity shows the error
 * code and finishes, and forget-password is handed to ForgetPwdActivity.
 */
package com.baidu.sapi2.demo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.EasyAsyncTask;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.demo.agent.VerifyPassportAgent;
import com.baidu.sapi2.demo.standard.R;
import com.baidu.sapi2.demo.util.SapiWebViewUtil;
import com.baidu.sapi2.dto.PassNameValuePair;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {

    public static final int BUSINESS_FROM_ACCOUNT_CENTER = 1;
    /**
     * Intent extra read into businessType by setupViews; when the extra is absent, businessType is
     * -1.
     */
    public static final String EXTRA_PARAM_LOGIN_FROM_BUSINESS = "extra_from_account_center";

    /**
     * Bundle keys under which the caller reads the account from the result Intent, both on the
     * direct success path and on the fill-username path.
     */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_UID = "uid";
    public static final String KEY_BDUSS = "bduss";

    /**
     * Request code used to start FillUnameActivity and matched in onActivityResult.
     */
    public static final int REQUEST_FILL_UNAME = 1004;
    private static final int REQUEST_SOCIAL_LOGIN = 1001;
    private static final int REQUEST_FAST_REG = 1003;
    private static final int REQUEST_QR_LOGIN_APP = 1002;

    private ProgressDialog progressDialog;

    private SapiWebView sapiWebView;

    private SapiWebView.BiometricsIdentifyResult biometricsIdentifyResult;

    /**
     * Value of EXTRA_PARAM_LOGIN_FROM_BUSINESS, or -1 when the launching Intent lacks it.
     */
    private int businessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        // Must follow setContentView, because setupViews finds R.id.sapi_webview in that layout.
        setupViews();
    }

    protected void setupViews() {
        businessType = getIntent().getIntExtra(EXTRA_PARAM_LOGIN_FROM_BUSINESS, -1);
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        // authorizationListener is a field initializer, so it is already built when onCreate runs
        // and is never null here.
        sapiWebView.setAuthorizationListener(authorizationListener);
        sapiWebView.setBiometricsIdentifyCallback(new SapiWebView.BiometricsIdentifyCallback() {
            @Override
            public void onBiometricsIdentify(SapiWebView.BiometricsIdentifyResult result) {
            }
        });

        List<PassNameValuePair> extraParams = new ArrayList<PassNameValuePair>();
        sapiWebView.loadLogin(0, extraParams); // 使用SapiWebView
    }

    private void dismissProgress() {
        // Only a dialog that exists, is showing and belongs to an activity that isn't finishing
        // gets dismissed, so a null dialog or a closing window is left alone.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; whether the user filled in a name is judged only by the
        // session's username after FillUnameActivity returns.
        if (requestCode == REQUEST_FILL_UNAME) { // 补齐用户返回结果处理
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(session.username)) {
                bundle.putString(KEY_USERNAME, session.username);
                bundle.putString(KEY_UID, session.uid);
                bundle.putString(KEY_BDUSS, session.bduss);
                intent.putExtras(bundle);
                LogHelper.log(this, "login success");
                setResult(RESULT_OK, intent);
                finish();
            } else {
                LogHelper.log(this, "return from fill username, username still empty");
                Toast.makeText(LoginActivity.this, "登录失败，请选择其他方法登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            // Held in finals so the background and UI-thread callbacks below can reuse the same
            // session, intent and bundle.
            final SapiAccount session = SapiAccountManager.getInstance().getSession();
            final Intent intent = new Intent();
            final Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(session.username)) { // 用户名不为空时
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                bundle.putString(KEY_USERNAME, session.username);
                bundle.putString(KEY_UID, session.uid);
                bundle.putString(KEY_BDUSS, session.bduss);
                intent.putExtras(bundle);
                LogHelper.log(this, "login success");
                setResult(RESULT_OK, intent);
                finish();
            } else { // 用户名为空时
                LogHelper.log(this, session.username);
                LogHelper.log(this, session.uid);
                DI.getInstance(EasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {
                    // Written on the background thread and read by the UI-thread callback returned
                    // from the same runnable.
                    String userName = null;

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                        VerifyPassportAgent verifyPassportAgent = new VerifyPassportAgent();
                        // Fetches the username over HTTP GET from the session's uid and bduss,
                        // away from the UI thread.
                        userName = verifyPassportAgent.getUserNameByBduss(session.uid, session.bduss, HttpMethod.GET, null, executionControl);
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                // An empty server answer means the account really has no username,
                                // so the user is sent to fill one in; the result comes back
                                // through onActivityResult.
                                if (TextUtils.isEmpty(userName)) {
                                    LogHelper.log(this, "authorization success username empty");
                                    Toast.makeText(LoginActivity.this, "请填写用户名", Toast.LENGTH_SHORT).show();
                                    // 跳转到用户名补齐Activity
                                    Intent intent = new Intent(LoginActivity.this, FillUnameActivity.class);
                                    startActivityForResult(intent, REQUEST_FILL_UNAME);
                                } else {
                                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    // Uses the username from the lookup rather than the empty
                                    // session.username; intent here is the outer final Intent,
                                    // since the one declared above exists only inside the if
                                    // block.
                                    bundle.putString(KEY_USERNAME, userName);
                                    bundle.putString(KEY_UID, session.uid);
                                    bundle.putString(KEY_BDUSS, session.bduss);
                                    intent.putExtras(bundle);
                                    LogHelper.log(this, "login success");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        };
                    }
                }).setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int code) {
                        // Any finish state other than success is reported as a login failure; on
                        // success the UI callback has already produced the result.
                        if (code != OnFinishListener.FINISH_STATE_SUCCESS) {
                            LogHelper.log(this, "return from fill username, username still empty");
                            Toast.makeText(LoginActivity.this, "登录失败，请选择其他方法登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                ).executeParallelly();
            }
        }

        @Override
        public void onFailed(int resultCode, String resultMsg) {
            Toast.makeText(LoginActivity.this, String.format("登录失败(%d)", resultCode), Toast.LENGTH_SHORT).show();
            // Finishes without setResult, so the caller receives Android's default
            // RESULT_CANCELED.
            finish();
        }

        @Override
        public boolean onForgetPwd() {
            Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            // ForgetPwdActivity is started on top, and this activity stays open underneath it.
            startActivity(intent);
            return true; // 接管忘记密码界面，false：不接管
        }
    };
}
