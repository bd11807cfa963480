// Stand-in for the passport SDK's SapiWebView: instead of the passport web pages it shows a plain form.
// The sign-in page takes the typed user name and signs that user in (registering a new name), the
// register page only takes a name not registered yet, the forgotten-password page a registered one.
package com.baidu.sapi2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.dto.PassNameValuePair;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

import java.util.ArrayList;
import java.util.List;

public class SapiWebView extends LinearLayout {
    static final int PAGE_LOGIN = 0;
    static final int PAGE_REGIST = 1;
    static final int PAGE_FORGET_PWD = 2;

    private final SapiAccountManager manager = SapiAccountManager.getInstance();
    private final List<Integer> history = new ArrayList<Integer>();
    private String presetName;
    private AuthorizationListener authorizationListener;
    private OnFinishCallback onFinishCallback;
    private OnBackCallback onBackCallback;
    private ChangePwdCallback changePwdCallback;
    private BiometricsIdentifyCallback biometricsIdentifyCallback;

    public SapiWebView(Context context) {
        this(context, null);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        manager.attach(context);
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        onFinishCallback = callback;
    }

    public void setOnBackCallback(OnBackCallback callback) {
        onBackCallback = callback;
    }

    public void setChangePwdCallback(ChangePwdCallback callback) {
        changePwdCallback = callback;
    }

    /** Kept only: the stand-in offers no biometric check. */
    public void setBiometricsIdentifyCallback(BiometricsIdentifyCallback callback) {
        biometricsIdentifyCallback = callback;
    }

    public void loadLogin(int loginType, List<PassNameValuePair> extraParams) {
        load(PAGE_LOGIN);
    }

    public void loadLoginWithUserName(String username) {
        presetName = username;
        load(PAGE_LOGIN);
    }

    public void loadRegist() {
        load(PAGE_REGIST);
    }

    public void loadForgetPwd() {
        load(PAGE_FORGET_PWD);
    }

    public boolean canGoBack() {
        return history.size() > 1;
    }

    public void goBack() {
        if (canGoBack()) {
            history.remove(history.size() - 1);
            show(history.get(history.size() - 1));
        }
    }

    private void load(int page) {
        history.add(page);
        show(page);
    }

    private void show(final int page) {
        removeAllViews();
        TextView heading = new TextView(getContext());
        heading.setText(page == PAGE_LOGIN ? "登录百度帐号" : page == PAGE_REGIST ? "注册百度帐号" : "找回密码");
        addView(heading);
        final EditText name = new EditText(getContext());
        name.setTag("sapi_username");
        name.setHint("用户名");
        name.setSingleLine();
        if (page == PAGE_LOGIN && presetName != null) {
            name.setText(presetName);
        }
        addView(name);
        Button submit = new Button(getContext());
        submit.setTag("sapi_submit");
        submit.setText(page == PAGE_LOGIN ? "登录" : page == PAGE_REGIST ? "注册" : "重置密码");
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(page, name);
            }
        });
        addView(submit);
        if (page == PAGE_LOGIN) {
            Button forget = new Button(getContext());
            forget.setTag("sapi_forget_pwd");
            forget.setText("忘记密码");
            forget.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (authorizationListener == null || !authorizationListener.onForgetPwd()) {
                        load(PAGE_FORGET_PWD);
                    }
                }
            });
            addView(forget);
        }
        Button back = new Button(getContext());
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackCallback != null) {
                    onBackCallback.onBack();
                } else if (canGoBack()) {
                    goBack();
                } else if (onFinishCallback != null) {
                    onFinishCallback.onFinish();
                }
            }
        });
        addView(back);
    }

    private void submit(int page, EditText field) {
        String name = field.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            field.setError("请输入用户名");
        } else if (page == PAGE_FORGET_PWD) {
            if (manager.getUid(name) == null) {
                field.setError("用户不存在");
            } else if (changePwdCallback != null) {
                changePwdCallback.onSuccess();
            }
        } else if (page == PAGE_REGIST && manager.getUid(name) != null) {
            field.setError("用户名已被注册");
        } else if (page == PAGE_REGIST && !com.baidu.sapi2.utils.SapiUtils.isValidUsername(name)) {
            field.setError("用户名不合法");
        } else {
            manager.signIn(name, null);
            if (authorizationListener != null) {
                authorizationListener.onSuccess();
            }
        }
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnBackCallback {
        void onBack();
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    public interface BiometricsIdentifyCallback {
        void onBiometricsIdentify(BiometricsIdentifyResult result);
    }

    public static class BiometricsIdentifyResult {
    }
}
