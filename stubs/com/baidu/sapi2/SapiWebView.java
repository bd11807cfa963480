// Stand-in for the passport SDK's SapiWebView: instead of the passport web pages it shows a plain form.
// The sign-in page takes the typed user name and signs that user in (registering a new name), the
// register page only takes a name not registered yet, the forgotten-password page a registered one,
// the social page signs in the typed social name, the binding page binds, changes or drops a phone
// number or e-mail address of the account.
package com.baidu.sapi2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.dto.PassNameValuePair;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.sapi2.utils.enums.SocialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a stack of page numbers: load pushes one and show rebuilds every view from scratch, so
 * goBack pops and redraws the page below, reading presetName and the social and bind settings
 * again on each redraw. The submit button writes the returned message into the red error line,
 * where null clears it. The back button prefers onBackCallback, then the stack, then
 * onFinishCallback.
 */
public class SapiWebView extends LinearLayout {
    private static final int PAGE_LOGIN = 0;
    private static final int PAGE_REGIST = 1;
    private static final int PAGE_FORGET_PWD = 2;
    private static final int PAGE_SOCIAL = 3;
    private static final int PAGE_BIND = 4;
    private static final String[] HEADINGS = {"登录百度帐号", "注册百度帐号", "找回密码", "第三方帐号登录", "帐号绑定"};
    private static final String[] SUBMITS = {"登录", "注册", "重置密码", "授权登录", "确定"};

    private final SapiAccountManager manager = SapiAccountManager.getInstance();
    private final List<Integer> history = new ArrayList<Integer>();
    private String presetName;
    private SocialType socialType;
    private BindWidgetAction bindAction;
    private String bindBduss;
    private View noNetworkView;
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

    /** Shown instead of a page while the device has no network. */
    public void setNoNetworkView(View view) {
        noNetworkView = view;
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

    public void loadSocialLogin(SocialType type) {
        socialType = type;
        load(PAGE_SOCIAL);
    }

    public void loadBindWidget(BindWidgetAction action, String bduss) {
        bindAction = action;
        bindBduss = bduss;
        load(PAGE_BIND);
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
        // While the device is offline and a no-network view is set, that view replaces the whole
        // page until the next show.
        if (noNetworkView != null && !SapiUtils.hasActiveNetwork(getContext())) {
            addView(noNetworkView);
            return;
        }
        TextView heading = new TextView(getContext());
        heading.setText(page == PAGE_SOCIAL ? socialType.getName() + "登录"
                : page == PAGE_BIND ? bindAction.name() : HEADINGS[page]);
        addView(heading);
        final TextView error = new TextView(getContext());
        error.setTag("sapi_error");
        error.setTextColor(Color.RED);
        addView(error);
        final EditText field = new EditText(getContext());
        field.setTag("sapi_username");
        field.setHint(page != PAGE_BIND ? "用户名" : bindAction.name().endsWith("MOBILE") ? "手机号" : "邮箱");
        field.setSingleLine();
        if (page == PAGE_LOGIN && presetName != null) {
            field.setText(presetName);
        }
        // UNBIND actions show no field, and bind then clears the stored value instead of reading
        // it.
        if (page != PAGE_BIND || !bindAction.name().startsWith("UNBIND")) {
            addView(field);
        }
        Button submit = new Button(getContext());
        submit.setTag("sapi_submit");
        submit.setText(SUBMITS[page]);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = page == PAGE_BIND ? bind(field.getText().toString().trim()) : submit(page, field);
                error.setText(message);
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

    /** Returns the error to show, or null when the page is done. */
    private String submit(int page, EditText field) {
        String name = field.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return "请输入用户名";
        } else if (page == PAGE_FORGET_PWD) {
            if (manager.getUid(name) == null) {
                return "用户不存在";
            }
            if (changePwdCallback != null) {
                changePwdCallback.onSuccess();
            }
            return null;
        } else if (page == PAGE_REGIST && manager.getUid(name) != null) {
            return "用户名已被注册";
        } else if (page == PAGE_REGIST && !SapiUtils.isValidUsername(name)) {
            return "用户名不合法";
        }
        manager.signIn(name, page == PAGE_SOCIAL ? socialType.name() : null);
        if (authorizationListener != null) {
            authorizationListener.onSuccess();
        }
        return null;
    }

    private String bind(String value) {
        SapiAccount account = manager.findByBduss(bindBduss);
        boolean mobile = bindAction.name().endsWith("MOBILE");
        String current = account == null ? null : mobile ? account.mobile : account.email;
        if (account == null) {
            return "登录状态失效";
        } else if (bindAction.name().startsWith("BIND") && current != null) {
            return "已绑定，请换绑";
        } else if (!bindAction.name().startsWith("BIND") && current == null) {
            return "尚未绑定";
        } else if (bindAction.name().startsWith("UNBIND")) {
            value = null;
        } else if (mobile ? !value.matches("1\\d{10}") : !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return mobile ? "手机号格式错误" : "邮箱格式错误";
        }
        if (mobile) {
            account.mobile = value;
        } else {
            account.email = value;
        }
        manager.saveAccount(account);
        if (onFinishCallback != null) {
            onFinishCallback.onFinish();
        }
        return null;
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
