/*
 * Drives the demo's home screen for the account SDK. Depending on SapiAccountManager's login
 * state, it shows either the signed-in account's details and account actions, or the login and
 * registration entry points. onResume chooses the layout and registers a receiver that redraws it
 * after a silent-share broadcast; onPause removes that receiver. Each row click either starts
 * another activity, passing the session bduss where needed, or calls the account service (relogin,
 * device login, OAuth, QR app login) with callbacks that toast the outcome, close the shared
 * progress dialog and redraw the logged-in views. QR scans come back through onActivityResult and
 * are told apart by request code.
 */
package com.baidu.sapi2.demo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.demo.TitleActivity;
import com.baidu.sapi2.demo.activity.accountmgr.AccountMgrActivity;
import com.baidu.sapi2.demo.standard.R;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.callback.QrAppLoginCallBack;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.QrAppLoginResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.sapi2.utils.enums.SocialType;
import com.zxing.activity.CaptureActivity;

import java.util.LinkedHashMap;

/**
 * Builds on TitleActivity, whose setupViews, setBtnVisibility and setTitleText are called from
 * setupViews and initTitle below.
 */
public class HomeActivity extends TitleActivity {

    /**
     * Request codes for the two QR scan rows. Both rows start the same CaptureActivity, so
     * onActivityResult can tell the scans apart only by these values, and they must stay distinct.
     */
    private final static int REQUEST_QR_LOGIN_PC = 1001;
    private final static int REQUEST_QR_LOGIN_APP = 1002;

    /**
     * Account detail views, bound in initAccount. setLoginViews fills them and setLogoutViews
     * empties and hides them.
     */
    private LinearLayout accountInfoContainer;
    private TextView displayNameTextView;
    private TextView bdussTextView;
    private TextView pTokenTextView;
    private TextView sTokenTextView;
    private TextView uidTextView;
    private TextView socialTypeTextView;
    private Button logoutBtn;

    /**
     * Section headers and feature rows, bound in initFeatures. setLoginViews and setLogoutViews
     * each set the visibility of every one of them, so a new row needs an entry in both methods or
     * it keeps the visibility from whichever state ran last.
     */
    private View listHeaderBasic;
    private View listHeaderSocial;
    private View listHeaderBindWidget;
    private View loginLi;
    private View loginDialogLi;
    private View loginFragmentLi;
    private View smsLoginLi;
    private View regLi;
    private View fastRegLi;
    private View reloginLi;
    private View qrPCLoginLi;
    private View qrAppLoginLi;
    private View fillUProfileLi;
    private View deviceLoginLi;
    private View qqWebViewLoginLi;
    private View txWeiboWebViewLoginLi;
    private View sinaWeiboWebViewLoginLi;
    private View renrenWebViewLoginLi;
    private View sinaWeiboSSOLoginLi;
    private View userProfileLi;
    private View accountMgrLi;
    private View oauthLi;
    private View bindWidgetBindMobileLi;
    private View bindWidgetBindEmailLi;
    private View bindWidgetRebindMobileLi;
    private View bindWidgetRebindEmailLi;
    private View bindWidgetUnbindMobileLi;
    private View bindWidgetUnbindEmailLi;

    /**
     * Progress dialog of the operation started most recently. Each of relogin, deviceLogin, oauth
     * and qrAppLogin assigns a new dialog here, and dismissProgress closes it.
     */
    private ProgressDialog progressDialog;
    /**
     * Session values cached by setLoginViews and set to null in onResume when no one is logged in.
     * The two token fields feed the token text views in setLoginViews.
     */
    private String mDisplayname;
    private String mBduss;
    private String mPtoken;
    private String mStoken;
    private String mUid;
    /**
     * Created once in onCreate, so onResume registers and onPause unregisters the same instance.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupViews runs, because every findViewById in initAccount
        // and initFeatures looks inside it and would return null without it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_home);
        setupViews();
        receiver = new ShareReceiver();
    }

    /**
     * Runs on first start and on every return from another screen, so the layout follows whatever
     * login, relogin, bind or logout happened elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The login state is read from the SDK on every resume rather than kept locally, so the
        // home screen needs no result from the login screens it starts.
        if (SapiAccountManager.getInstance().isLogin()) {
            setLoginViews();
        } else {
            // Clears the cached values so the token views filled by a later setLoginViews do not
            // keep values from an earlier session.
            mDisplayname = null;
            mBduss = null;
            mPtoken = null;
            mUid = null;
            mStoken = null;
            setLogoutViews();
        }
        // Registered here and removed in onPause, so the receiver listens only while the activity
        // is in the foreground and each registration is matched by exactly one removal.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.intent.action.SILENT_SHARE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registerReceiver call in onResume; removing a receiver that is
        // not registered would throw.
        unregisterReceiver(receiver);
    }

    /** 注销账号 */
    private void logout() {
        // Ends the SDK session before redrawing, so the next onResume, which checks isLogin, also
        // finds the logged-out state.
        SapiAccountManager.getInstance().logout();
        setLogoutViews();
    }

    @Override
    protected void setupViews() {
        // Base class setup runs first, then the title, the account views and the feature rows; the
        // click listeners in initFeatures rely on the fields assigned earlier in the same method.
        super.setupViews();
        initTitle();
        initAccount();
        initFeatures();
    }

    private void initTitle() {
        // Hides both title-bar buttons provided by the base class, leaving only the app name as
        // the title.
        setBtnVisibility(View.INVISIBLE, View.INVISIBLE);
        setTitleText(getString(R.string.sapi_app_name));
    }

    private void initAccount() {
        // Only binds views; their text and visibility are set later by setLoginViews or
        // setLogoutViews from onResume.
        accountInfoContainer = (LinearLayout) findViewById(R.id.sapi_account_info_li);
        displayNameTextView = (TextView) findViewById(R.id.sapi_account_displayname);
        bdussTextView = (TextView) findViewById(R.id.sapi_account_bduss);
        uidTextView = (TextView) findViewById(R.id.sapi_account_uid);
        pTokenTextView = (TextView) findViewById(R.id.sapi_account_ptoken);
        sTokenTextView = (TextView) findViewById(R.id.sapi_account_stoken);
        socialTypeTextView = (TextView) findViewById(R.id.sapi_account_social_type);
    }

    private void initFeatures() {
        // Every lookup here must succeed in layout_sapi_home, because the listeners and both
        // visibility methods call into these fields without null checks.
        listHeaderBasic = findViewById(R.id.sapi_home_list_header_basic);
        listHeaderSocial = findViewById(R.id.sapi_home_list_header_social);
        listHeaderBindWidget = findViewById(R.id.sapi_home_list_header_bind_widget);
        loginLi = findViewById(R.id.sapi_normal_login_li);
        loginDialogLi = findViewById(R.id.sapi_normal_logindialog_li);
        loginFragmentLi = findViewById(R.id.sapi_normal_fragment_li);
        smsLoginLi = findViewById(R.id.sapi_sms_login_li);
        regLi = findViewById(R.id.sapi_normal_reg_li);
        fastRegLi = findViewById(R.id.sapi_normal_fastreg_li);
        reloginLi = findViewById(R.id.sapi_normal_relogin_li);
        qrPCLoginLi = findViewById(R.id.sapi_normal_qr_pclogin_li);
        qrAppLoginLi = findViewById(R.id.sapi_normal_qr_applogin_li);
        fillUProfileLi = findViewById(R.id.sapi_normal_fill_uprofile_li);
        deviceLoginLi = findViewById(R.id.sapi_normal_device_login_li);
        qqWebViewLoginLi = findViewById(R.id.sapi_normal_qq_webview_login_li);
        txWeiboWebViewLoginLi = findViewById(R.id.sapi_normal_tx_weibo_webview_login_li);
        sinaWeiboWebViewLoginLi = findViewById(R.id.sapi_normal_sina_weibo_webview_login_li);
        renrenWebViewLoginLi = findViewById(R.id.sapi_normal_renren_webview_login_li);
        sinaWeiboSSOLoginLi = findViewById(R.id.sapi_normal_sina_weibo_sso_login_li);
        userProfileLi = findViewById(R.id.sapi_user_profile);
        accountMgrLi = findViewById(R.id.sapi_account_manger);
        oauthLi = findViewById(R.id.sapi_oauth);
        bindWidgetBindMobileLi = findViewById(R.id.sapi_bind_widget_bind_mobile);
        bindWidgetBindEmailLi = findViewById(R.id.sapi_bind_widget_bind_email);
        bindWidgetRebindMobileLi = findViewById(R.id.sapi_bind_widget_rebind_mobile);
        bindWidgetRebindEmailLi = findViewById(R.id.sapi_bind_widget_rebind_email);
        bindWidgetUnbindMobileLi = findViewById(R.id.sapi_bind_widget_unbind_mobile);
        bindWidgetUnbindEmailLi = findViewById(R.id.sapi_bind_widget_unbind_email);
        logoutBtn = (Button) findViewById(R.id.sapi_logout_btn);

        loginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain navigation rows start their screen with no extras and no request code; any
                // change in login state is picked up by this screen's onResume.
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        loginDialogLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, LoginDialogActivity.class);
                startActivity(intent);
            }
        });

        loginFragmentLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, LoginFragActivity.class);
                startActivity(intent);
            }
        });

        smsLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SmsLoginActivity.class);
                startActivity(intent);
            }
        });

        regLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        fastRegLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, FastRegActivity.class);
                startActivity(intent);
            }
        });

        // Relogin, device login and OAuth call the account service from this activity instead of
        // opening another screen.
        reloginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                relogin();
            }
        });

        // Scans a code for a web login on a PC; the scan result returns through onActivityResult
        // under REQUEST_QR_LOGIN_PC.
        qrPCLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_QR_LOGIN_PC);
            }
        });

        // Scans a code that logs this app in; the result returns under REQUEST_QR_LOGIN_APP and is
        // handed to qrAppLogin.
        qrAppLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_QR_LOGIN_APP);
            }
        });

        fillUProfileLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bduss field of the current session object; this row is visible only
                // in the logged-in layout.
                Intent intent = new Intent(HomeActivity.this, FillUProfileActivity.class);
                intent.putExtra("EXTRA_BDUSS",
                    SapiAccountManager.getInstance().getSession().bduss);
                startActivity(intent);
            }
        });

        deviceLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceLogin();
            }
        });

        qqWebViewLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four web-view social logins share SocialLoginActivity and differ only in the
                // SocialType extra stored under social_type.
                Intent intent = new Intent(HomeActivity.this, SocialLoginActivity.class);
                intent.putExtra("social_type", SocialType.QQ);
                startActivity(intent);
            }
        });

        txWeiboWebViewLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SocialLoginActivity.class);
                intent.putExtra("social_type", SocialType.TENCENT_WEIBO);
                startActivity(intent);
            }
        });

        sinaWeiboWebViewLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SocialLoginActivity.class);
                intent.putExtra("social_type", SocialType.SINA_WEIBO);
                startActivity(intent);
            }
        });

        renrenWebViewLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SocialLoginActivity.class);
                intent.putExtra("social_type", SocialType.RENREN);
                startActivity(intent);
            }
        });

        sinaWeiboSSOLoginLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sina Weibo single sign-on uses its own activity instead of the web-view login
                // with a SocialType extra.
                Intent intent = new Intent(HomeActivity.this, SinaSSOLoginActivity.class);
                startActivity(intent);
            }
        });

        userProfileLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
        });

        accountMgrLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AccountMgrActivity.class);
                startActivity(intent);
            }
        });

        oauthLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                oauth();
            }
        });

        bindWidgetBindMobileLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind-widget row opens BindWidgetActivity with a BindWidgetAction plus the
                // session bduss read by key; the six rows differ only in that action, and all of
                // them are visible only while logged in.
                Intent intent = new Intent(HomeActivity.this, BindWidgetActivity.class);
                intent.putExtra("EXTRA_BIND_WIDGET_ACTION", BindWidgetAction.BIND_MOBILE);
                intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance()
                    .getSession("bduss"));
                startActivity(intent);
            }
        });

        bindWidgetBindEmailLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, BindWidgetActivity.class);
                intent.putExtra("EXTRA_BIND_WIDGET_ACTION", BindWidgetAction.BIND_EMAIL);
                intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance()
                    .getSession("bduss"));
                startActivity(intent);
            }
        });

        bindWidgetRebindMobileLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, BindWidgetActivity.class);
                intent.putExtra("EXTRA_BIND_WIDGET_ACTION", BindWidgetAction.REBIND_MOBILE);
                intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance()
                    .getSession("bduss"));
                startActivity(intent);
            }
        });

        bindWidgetRebindEmailLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, BindWidgetActivity.class);
                intent.putExtra("EXTRA_BIND_WIDGET_ACTION", BindWidgetAction.REBIND_EMAIL);
                intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance()
                    .getSession("bduss"));
                startActivity(intent);
            }
        });

        bindWidgetUnbindMobileLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, BindWidgetActivity.class);
                intent.putExtra("EXTRA_BIND_WIDGET_ACTION", BindWidgetAction.UNBIND_MOBILE);
                intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance()
                    .getSession("bduss"));
                startActivity(intent);
            }
        });

        bindWidgetUnbindEmailLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, BindWidgetActivity.class);
                intent.putExtra("EXTRA_BIND_WIDGET_ACTION", BindWidgetAction.UNBIND_EMAIL);
                intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance()
                    .getSession("bduss"));
                startActivity(intent);
            }
        });

        logoutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /** 设置已登录视图 */
    private void setLoginViews() {
        // Reads display name, bduss and uid from the session on every call, so a session changed
        // by relogin, device login or QR login shows up when this runs from those callbacks.
        mDisplayname = SapiAccountManager.getInstance().getSession("displayname");
        mBduss = SapiAccountManager.getInstance().getSession("bduss");
        mUid = SapiAccountManager.getInstance().getSession("uid");
        accountInfoContainer.setVisibility(View.VISIBLE);
        logoutBtn.setVisibility(View.VISIBLE);
        displayNameTextView.setText(mDisplayname);
        bdussTextView.setText(mBduss);
        pTokenTextView.setText(mPtoken);
        sTokenTextView.setText(mStoken);
        uidTextView.setText(mUid);

        // Social accounts show their SocialType name, and if that type is null the text view keeps
        // its previous text. Other accounts show the Baidu account label.
        if (SapiAccountManager.getInstance().getSession().isSocialAccount()) {
            SocialType socialType = SapiAccountManager.getInstance().getSession().getSocialType();
            if (socialType != null) {
                socialTypeTextView.setText(socialType.getName());
            }
        } else {
            socialTypeTextView.setText("百度帐号");
        }

        // Logged-in layout: the basic and social login sections are hidden and the bind-widget
        // section is shown. Relogin, PC QR login, profile completion, account management, user
        // profile and all six bind rows are visible.
        listHeaderBasic.setVisibility(View.GONE);
        listHeaderSocial.setVisibility(View.GONE);
        listHeaderBindWidget.setVisibility(View.VISIBLE);
        loginLi.setVisibility(View.GONE);
        loginDialogLi.setVisibility(View.GONE);
        loginFragmentLi.setVisibility(View.GONE);
        smsLoginLi.setVisibility(View.GONE);
        regLi.setVisibility(View.GONE);
        fastRegLi.setVisibility(View.GONE);
        reloginLi.setVisibility(View.VISIBLE);
        qrPCLoginLi.setVisibility(View.VISIBLE);
        qrAppLoginLi.setVisibility(View.GONE);
        fillUProfileLi.setVisibility(View.VISIBLE);
        deviceLoginLi.setVisibility(View.GONE);
        qqWebViewLoginLi.setVisibility(View.GONE);
        txWeiboWebViewLoginLi.setVisibility(View.GONE);
        sinaWeiboWebViewLoginLi.setVisibility(View.GONE);
        renrenWebViewLoginLi.setVisibility(View.GONE);
        sinaWeiboSSOLoginLi.setVisibility(View.GONE);
        // Account management is visible in both the logged-in and the logged-out layout.
        accountMgrLi.setVisibility(View.VISIBLE);
        oauthLi.setVisibility(View.GONE);
        userProfileLi.setVisibility(View.VISIBLE);
        bindWidgetBindMobileLi.setVisibility(View.VISIBLE);
        bindWidgetBindEmailLi.setVisibility(View.VISIBLE);
        bindWidgetRebindMobileLi.setVisibility(View.VISIBLE);
        bindWidgetRebindEmailLi.setVisibility(View.VISIBLE);
        bindWidgetUnbindMobileLi.setVisibility(View.VISIBLE);
        bindWidgetUnbindEmailLi.setVisibility(View.VISIBLE);
    }

    /** 设置登出视图 */
    private void setLogoutViews() {
        // Clears every account text, so no value from the previous session stays in a hidden view.
        accountInfoContainer.setVisibility(View.GONE);
        logoutBtn.setVisibility(View.GONE);
        displayNameTextView.setText("");
        bdussTextView.setText("");
        pTokenTextView.setText("");
        sTokenTextView.setText("");
        uidTextView.setText("");
        socialTypeTextView.setText("");
        // Logged-out layout: normal login, SMS login, registration, fast registration, app QR
        // login, device login and the five social login rows are visible, and rows that need a
        // session are hidden.
        listHeaderBasic.setVisibility(View.VISIBLE);
        listHeaderSocial.setVisibility(View.VISIBLE);
        listHeaderBindWidget.setVisibility(View.GONE);
        loginLi.setVisibility(View.VISIBLE);
        loginDialogLi.setVisibility(View.GONE);
        loginFragmentLi.setVisibility(View.GONE);
        smsLoginLi.setVisibility(View.VISIBLE);
        regLi.setVisibility(View.VISIBLE);
        fastRegLi.setVisibility(View.VISIBLE);
        reloginLi.setVisibility(View.GONE);
        qrPCLoginLi.setVisibility(View.GONE);
        qrAppLoginLi.setVisibility(View.VISIBLE);
        fillUProfileLi.setVisibility(View.GONE);
        deviceLoginLi.setVisibility(View.VISIBLE);
        qqWebViewLoginLi.setVisibility(View.VISIBLE);
        txWeiboWebViewLoginLi.setVisibility(View.VISIBLE);
        sinaWeiboWebViewLoginLi.setVisibility(View.VISIBLE);
        renrenWebViewLoginLi.setVisibility(View.VISIBLE);
        sinaWeiboSSOLoginLi.setVisibility(View.VISIBLE);
        userProfileLi.setVisibility(View.GONE);
        accountMgrLi.setVisibility(View.VISIBLE);
        oauthLi.setVisibility(View.GONE);
        bindWidgetBindMobileLi.setVisibility(View.GONE);
        bindWidgetBindEmailLi.setVisibility(View.GONE);
        bindWidgetRebindMobileLi.setVisibility(View.GONE);
        bindWidgetRebindEmailLi.setVisibility(View.GONE);
        bindWidgetUnbindMobileLi.setVisibility(View.GONE);
        bindWidgetUnbindEmailLi.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a scan backed out of, are ignored, and data is
        // read only on this branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_QR_LOGIN_PC) {
                data.getStringExtra("result_text");

                String displayName = SapiAccountManager.getInstance().getSession(
                    "displayname", "");
                // Shows a confirmation that names the current account. Touching outside the dialog
                // does not close it, and the negative button dismisses it.
                new AlertDialog.Builder(HomeActivity.this).setTitle("提示")
                        .setMessage(String.format("您的帐号%s即将登录百度网页版，如非本人操作，请您取消", displayName))
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show().setCanceledOnTouchOutside(false);
            }
            if (requestCode == REQUEST_QR_LOGIN_APP) {
                // The raw scanned text goes straight to qrAppLogin, which does all the checking.
                final String url = data.getStringExtra("result_text");
                qrAppLogin(url);
            }
        }
    }

    /** 扫码登录 */
    private void qrAppLogin(String result) {
        // Quick pre-check: the text must be non-empty and contain both sign and cmd as substrings.
        // Passing this is not enough on its own, because the parsed map is checked again below.
        if (TextUtils.isEmpty(result) || !result.contains("sign") || !result.contains("cmd")) {
            Toast.makeText(HomeActivity.this, "抱歉，您扫描的二维码有误，请重新扫描", Toast.LENGTH_SHORT).show();
        } else {
            // Parses the text as key=value items joined by '&'. For "error=0&sign=ab&cmd=go" the
            // map holds error→0, sign→ab and cmd→go. An item without '=' or ending in '=' maps to
            // an empty value, and a repeated key keeps its last value. For "a=b=c" only "b" is
            // stored, because just index 1 is read. Text before the first '=' becomes the first
            // key exactly as written, including any prefix.
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            String[] items = result.split("&");
            for (String item : items) {
                String[] itemTmp = item.split("=");
                if (itemTmp.length > 1) {
                    map.put(itemTmp[0], itemTmp[1]);
                } else if (itemTmp.length == 1) {
                    map.put(itemTmp[0], "");
                }
            }
            // error, sign and cmd must all be present and non-empty, and error must then equal
            // "0". For example, error=1 produces the expired-code toast without any network call.
            if (TextUtils.isEmpty(map.get("error")) || TextUtils.isEmpty(map.get("sign"))
                    || TextUtils.isEmpty(map.get("cmd"))) {
                Toast.makeText(HomeActivity.this, "抱歉，您扫描的二维码有误，请重新扫描", Toast.LENGTH_SHORT).show();
            } else if (!map.get("error").equals("0")) {
                Toast.makeText(HomeActivity.this, "抱歉，您的登录二维码已过期失效，请刷新网页重新获取",
                    Toast.LENGTH_SHORT).show();
            } else {
                // Indeterminate progress dialog. Among this callback's handlers only onFinish
                // dismisses it; the others just toast.
                progressDialog = ProgressDialog.show(HomeActivity.this, null, "登录中", true);
                SapiAccountManager.getInstance().getAccountService()
                    .qrAppLogin(new QrAppLoginCallBack() {

                        @Override
                        public void onFinish() {
                            dismissProgress();
                        }

                        @Override
                        public void onQrCodeInvalid() {
                            Toast.makeText(HomeActivity.this, "抱歉，您的登录二维码已过期失效，请刷新网页重新获取",
                                Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onBdussInvalid() {
                            Toast.makeText(HomeActivity.this, "用户登录状态失效，请重新登录",
                                Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onUserNotNormalized() {
                            Toast.makeText(HomeActivity.this, "用户尚未正常化，无法使用此功能",
                                Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(QrAppLoginResponse response) {
                            // Redraws the logged-in views first, then builds the toast from the
                            // session's display name.
                            setLoginViews();
                            SapiAccount account = SapiAccountManager.getInstance().getSession();
                            // Joins the non-empty location parts with no separator: country "X",
                            // an empty province and city "Z" give "XZ". A null response or three
                            // empty parts leave info empty, and the prompt then leaves out the
                            // location phrase.
                            String info = "";
                            if (response != null) {
                                if (!TextUtils.isEmpty(response.country)) {
                                    info = info + response.country;
                                }
                                if (!TextUtils.isEmpty(response.province)) {
                                    info = info + response.province;
                                }
                                if (!TextUtils.isEmpty(response.city)) {
                                    info = info + response.city;
                                }
                            }

                            String prompt = "";
                            if (!TextUtils.isEmpty(info)) {
                                prompt = String.format("您的帐号%s%s登录成功！", account.displayname, "在" + info);
                            } else {
                                prompt = String.format("您的帐号%s%s登录成功！", account.displayname, "");
                            }
                            Toast.makeText(HomeActivity.this, prompt, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNetworkFailed() {
                            Toast.makeText(HomeActivity.this, "网络不通，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSystemError(int resultCode) {
                            // The service's result code is shown through %d so failures can be
                            // told apart.
                            Toast.makeText(HomeActivity.this, String.format("网络异常，请稍后再试(%d)", resultCode),
                                Toast.LENGTH_SHORT).show();
                        }
                    }, map.get("sign"), map.get("cmd"));
            }
        }
    }

    private void relogin() {
        // Credentials come from the current session; this row is shown only in the logged-in
        // layout.
        SapiAccount.ReloginCredentials credentials = SapiAccountManager.getInstance().getSession()
            .getReloginCredentials();
        progressDialog = ProgressDialog.show(HomeActivity.this, null, "重新登录中...", true);
        SapiAccountManager.getInstance().getAccountService()
            .relogin(new SapiCallBack<SapiResponse>() {
                @Override
                public void onSuccess(SapiResponse response) {
                    // Dismisses first, then redraws, so the views show the session the relogin
                    // produced.
                    Toast.makeText(HomeActivity.this, "重新登录成功", Toast.LENGTH_SHORT)
                        .show();
                    dismissProgress();
                    setLoginViews();
                }

                @Override
                public void onNetworkFailed() {
                    dismissProgress();
                    Toast.makeText(HomeActivity.this, "网络不可用，请稍后再试",
                        Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSystemError(int resultCode) {
                    // The toast tells the user to log in by hand; the layout is not changed on
                    // failure.
                    Toast.makeText(HomeActivity.this,
                        "重新登录失败：" + resultCode + "，需要手动登录",
                        Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }
            }, credentials);
    }

    /** 设备登录 */
    private void deviceLogin() {
        // The dialog is shown before the call because the callbacks, and the false-return branch
        // below, dismiss it.
        progressDialog = ProgressDialog.show(HomeActivity.this, null, "登录中...", true);
        boolean isReturnString = SapiAccountManager.getInstance().getAccountService()
            .deviceLogin(new SapiCallBack<SapiResponse>() {
                @Override
                public void onSuccess(SapiResponse response) {
                    Toast.makeText(HomeActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    // Redraws from the session the device login has just produced.
                    setLoginViews();
                }

                @Override
                public void onNetworkFailed() {
                    dismissProgress();
                    Toast.makeText(HomeActivity.this, "网络不可用，请稍后再试",
                        Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSystemError(int resultCode) {
                    dismissProgress();
                    Toast.makeText(HomeActivity.this, "登录失败：" + resultCode,
                        Toast.LENGTH_SHORT).show();
                }
            });
        // A false return value is handled here: the dialog opened above is closed and a toast
        // suggests another login method.
        if (!isReturnString) {
            dismissProgress();
            Toast.makeText(HomeActivity.this, "登录失败，请使用其他登录方式",
                Toast.LENGTH_SHORT).show();
        }
    }

    private void oauth() {
        // Sends the session bduss read by key. onStart and onSuccess or onFailure only toast, and
        // only onFinish closes the dialog.
        progressDialog = ProgressDialog.show(this, null, "授权中...", true);
        SapiAccountManager.getInstance()
            .getAccountService().oauth(
                new SapiCallback<OAuthResult>() {

                    @Override
                    public void onSuccess(OAuthResult result) {
                        Toast.makeText(HomeActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(OAuthResult result) {
                        Toast.makeText(HomeActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        Toast.makeText(HomeActivity.this, "正在授权", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        dismissProgress();
                    }
                },
                SapiAccountManager.getInstance().getSession("bduss"));
    }

    private void dismissProgress() {
        // Several callbacks call this method, and an operation may end after its dialog is gone or
        // while the activity is finishing. It therefore dismisses only a dialog that exists and is
        // still showing while the activity is not finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inner class so it can toast with, and redraw, this activity; it is registered only between
     * onResume and onPause.
     */
    private class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, but it is checked again here, together with
            // the SDK login state, before the display name is toasted and the logged-in views are
            // redrawn.
            if (intent.getAction().equals("com.baidu.intent.action.SILENT_SHARE")
                    && SapiAccountManager.getInstance().isLogin()) {
                Toast.makeText(HomeActivity.this,
                    SapiAccountManager.getInstance().getSession().displayname + "登录成功",
                    Toast.LENGTH_LONG).show();
                setLoginViews();
            }
        }
    }

}
