/*
 * Builds the settings screen, wires its buttons and shows the app version, then runs two account
 * flows. Logout asks for confirmation and then clears the session, push, two config keys and
 * pending hang-up tasks before opening GateActivity. Account cancellation fetches the score on a
 * background thread and warns on the UI thread if a balance remains. It then asks for a final
 * confirmation and opens the Passport account center for the current session. If the center
 * finishes with code -10001, a Passport web login is started for that result. The isFakeUser flag
 * must be set before listeners are attached, and the button fields must be found before their
 * icons are sized.
 */
package com.baidu.addressugc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.fragment.MyInfoFragment;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.crowdtestapi.model.ScoreInfo;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.PassportViewManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.TitleBtnCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.Log;

/**
 * 个人中心-设置
 * 
 */
public class SettingsActivity extends AbstractAddressUGCActivity {
    /**
     * Tag passed both to LogHelper and to the sapi Log calls in the account-center callbacks.
     */
    private static final String TAG = "SettingsActivity";

    private Button _btnMyInfo;
    private Button _btnBinding; // 绑定手机
    private Button _btnPermission; // 权限设置
    private Button _btnUpgrade; // 版本升级
    private Button _btnLogout; // 退出登录
    private Button _btnCancellation;// 账号注销
    private TextView _tvVersion;
    /**
     * Set only by judgeFakeUser; when true, the binding and cancellation buttons get no click
     * listener, so tapping them does nothing.
     */
    private boolean isFakeUser = false;

    /**
     * Written on the background thread by getGiftInfoFromServer and read by its UI-thread
     * callback; stays null until the first fetch returns.
     */
    private ScoreInfo scoreInfo = null;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        // The order matters: judgeFakeUser must run first because the flag decides which listeners
        // setButtonOnClickEvent attaches. setButtonOnClickEvent assigns the button fields that
        // setDrawableSize then dereferences.
        super.onLayoutInit(savedInstanceState);
        judgeFakeUser();
        setContentView(R.layout.v4_activity_settings);
        setButtonOnClickEvent();
        setDrawableSize();
        setVersionCode();
    }

    private void judgeFakeUser() {
        // The user id is a string; a null id leaves isFakeUser false.
        String userId = CTFacade.getUserManager().getCurrentUser().getUserId();
        if (userId == null) {
            return;
        }
        // Long.valueOf parses the id as a decimal long, so a non-numeric id throws
        // NumberFormatException out of onLayoutInit; ids strictly above the offset count as fake.
        if (Long.valueOf(userId) > MyInfoFragment.FAKE_USER_ID_OFFSET) {
            isFakeUser = true;
        }
    }

    private void setButtonOnClickEvent() {
        _btnMyInfo = (Button) findViewById(R.id.btn_my_info);
        _btnBinding = (Button) findViewById(R.id.btn_binding);
        _btnCancellation = (Button) findViewById(R.id.btn_cancellation);
        _btnPermission = (Button) findViewById(R.id.btn_permission);
        _btnUpgrade = (Button) findViewById(R.id.btn_upgrade);
        _btnLogout = (Button) findViewById(R.id.btn_logout);
        _btnMyInfo.setOnClickListener(_btnMyInfoOnClickListener);
        _btnPermission.setOnClickListener(_btnPermissionOnClick);
        _btnUpgrade.setOnClickListener(_btnCheckUpdateOnClick);
        _btnLogout.setOnClickListener(_btnLogoutOnClick);
        // 未登录用虚拟用户登录时，虚拟用户无法绑定手机,也无法操作账号注销
        if (!isFakeUser) {
            _btnBinding.setOnClickListener(_btnBindingOnClick);
            _btnCancellation.setOnClickListener(btnCancellationOnClickListener);
        }

    }

    private void setVersionCode() {
        _tvVersion = (TextView) findViewById(R.id.versioncode);
        String versionName = SysFacade.getPackageManager().getVersionName();
        // Prefixes the package version name, e.g. "3.2.0" is shown as "V3.2.0".
        _tvVersion.setText("V" + versionName);
    }

    private void setDrawableSize() {
        Drawable arrow_right_gray = getResources().getDrawable(R.drawable.arrow_right_gray);
        Drawable drawableIconBinding = getResources().getDrawable(R.drawable.v4_i_binding);
        Drawable drawableIconPermission = getResources().getDrawable(R.drawable.v4_i_permission);
        Drawable drawableIconCancellation = getResources().getDrawable(R.drawable.v4_i_cancellation);
        Drawable drawableIconUpgrade = getResources().getDrawable(R.drawable.v4_i_upgrade);
        // setCompoundDrawables draws each drawable with the bounds already set on it, so every
        // icon is bounded here to half its intrinsic size; for example, a 48x48 icon is drawn at
        // 24x24.
        arrow_right_gray.setBounds(0, 0, arrow_right_gray.getIntrinsicWidth() / 2,
                arrow_right_gray.getIntrinsicHeight() / 2);
        drawableIconBinding.setBounds(0, 0, drawableIconBinding.getIntrinsicWidth() / 2,
                drawableIconBinding.getIntrinsicHeight() / 2);
        drawableIconPermission.setBounds(0, 0, drawableIconPermission.getIntrinsicWidth() / 2,
                drawableIconPermission.getIntrinsicHeight() / 2);
        drawableIconUpgrade.setBounds(0, 0, drawableIconUpgrade.getIntrinsicWidth() / 2,
                drawableIconUpgrade.getIntrinsicHeight() / 2);
        drawableIconCancellation.setBounds(0, 0, drawableIconCancellation.getIntrinsicWidth() / 2,
                drawableIconCancellation.getIntrinsicHeight() / 2);
        // One arrow drawable instance is shared by three buttons; the upgrade button gets no
        // arrow, and the my-info and logout buttons get no icons at all.
        _btnBinding.setCompoundDrawables(drawableIconBinding, null, arrow_right_gray, null);
        _btnPermission.setCompoundDrawables(drawableIconPermission, null, arrow_right_gray, null);
        _btnUpgrade.setCompoundDrawables(drawableIconUpgrade, null, null, null);
        _btnCancellation.setCompoundDrawables(drawableIconCancellation, null, arrow_right_gray, null);
    }

    private void getGiftInfoFromServer() {
        LogHelper.log(this, "正在加载礼券信息");

        // Runs through the DI-provided IEasyAsyncTask: the background runnable does the network
        // call and returns a callback that the task runs on the UI thread.
        DI.getInstance(IEasyAsyncTask.class)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                        // getTotalScore receives the execution control of the running task; the
                        // result goes into the field that the callback below then reads.
                        scoreInfo = CTFacade.getScoreManager().getTotalScore(executionControl);
                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                showGiftClearDialog(scoreInfo);
                            }
                        };
                    }

                }).execute();
    }

    private void showGiftClearDialog(ScoreInfo scoreInfo) {
        // Only a positive ctScore shows the warning, which names the amount; zero or a negative
        // value goes straight to the final confirmation dialog.
        int dj = scoreInfo.getCtScore();
        if (dj > 0) {
            DI.getInstance(IDialogBuilder.class).init(getActivity())
                    .setMessage("您账户中含有未提现的礼券:" + String.valueOf(dj) + "，为避免损失，建议您提现后再发起注销。是否继续注销？")
                    .setPositiveButton("继续注销", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continuing opens a second dialog, so a user with a balance confirms
                            // twice before the account center loads.
                            showAccountLogoutDialog();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    }).create().show();
        } else {
            showAccountLogoutDialog();
        }
    }

    private void loadAccountCenter() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // Requires a Passport session whose bduss is non-empty; otherwise it only shows a toast
        // asking the user to log in.
        if (session != null && !TextUtils.isEmpty(session.bduss)) {
            loadAARAccountCenter(session, AccountCenterDTO.REFER_ACCOUNT_CENTER);
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
        }
    }

    private void showAccountLogoutDialog() {

        DI.getInstance(IDialogBuilder.class).init(getActivity()).setTitle("永久注销百度账号声明")
                .setMessage("您可以永久删除自己的百度账号，注销后，本账号将无法在任一百度产品登录，所有产品数据无法找回。\n包括您在众测提供的任务数据、礼券记录等。以及您在百度其他产品的数据，例如百度网盘数据、贴吧记录等。\n注销流程无法恢复，数据永久删除，请谨慎操作")

                .setPositiveButton("确认注销", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The account center is only requested from this positive button, after
                        // both confirmations.
                        loadAccountCenter();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).create().show();
    }

    private void loadAARAccountCenter(final SapiAccount sapiAccount, String refer) {
        final AccountCenterDTO centerDTO = new AccountCenterDTO();
        centerDTO.refer = refer;
        centerDTO.bduss = sapiAccount.bduss;
        // handleLogin is read back in onFinish to decide whether to start a login for the returned
        // result.
        centerDTO.handleLogin = true;

        PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {
            @Override
            public void onBdussChange() {
                // A bduss change is only logged and shown as a toast here; no local state is
                // updated.
                super.onBdussChange();
                LogHelper.log(TAG,
                        "onBdussChange()" + ("" + SapiAccountManager.getInstance().getSession()));
                Toast.makeText(getActivity(), "bduss已变化", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSocialBind(String socialType) {

            }

            @Override
            public void onFinish(final AccountCenterResult result) {

                // Both conditions must hold: the result code must equal -10001 and handleLogin
                // must be set, which it always is here. The login is then prefilled with the name
                // and encrypted id from the result.
                if (centerDTO.handleLogin && result.getResultCode() == -10001) {
                    login(result.preSetUserName, result.encryptedId, new WebAuthListener() {
                        @Override
                        public void onSuccess(WebAuthResult webAuthResult) {
                            // Calls loginSuc on the pending account-center result only when login
                            // succeeds; a failure is just logged.
                            result.loginSuc();
                            Log.i(TAG, "login onSuccess()", String.format("登录成功（%d:%s）", webAuthResult.getResultCode(),
                                    webAuthResult.getResultMsg()), "account type", webAuthResult.accountType);
                        }

                        @Override
                        public void beforeSuccess(SapiAccount sapiAccount) {
                            Log.i(TAG, "login beforeSuccess()", "session", sapiAccount.bduss);
                        }

                        @Override
                        public void onFailure(WebAuthResult webAuthResult) {
                            Log.i(TAG, "login onFailed()", String.format("登录失败（%d:%s）", webAuthResult.getResultCode(),
                                    webAuthResult.getResultMsg()));
                        }
                    });
                }

                // Runs for every finish result, including one that started the login above; it
                // logs the destroy and freeze flags and toasts that the page closed.
                Log.i(TAG, "loadAccountCenter()", "onFinish()", "是否帐号注销", result.isAccountDestory, "是否帐号冻结",
                        result.isAccountFreeze);

                Toast.makeText(getActivity(), "关闭账号管理页面", Toast.LENGTH_SHORT).show();

            }
        }, centerDTO);
    }

    private void login(String preSetUname, String encryptedId, final WebAuthListener listener) {

        PassportSDK passportSDK = PassportSDK.getInstance();

        // Enter and exit animations are set for both the opening and the closing of the login
        // page, using the hold animation for the screen that stays.
        WebLoginDTO webLoginDTO = new WebLoginDTO();
        webLoginDTO.openEnterAnimId = R.anim.login_slide_in_from_bottom;
        webLoginDTO.openExitAnimId = R.anim.hold;
        webLoginDTO.closeEnterAnimId = R.anim.hold;
        webLoginDTO.closeExitAnimId = R.anim.login_slide_out_from_top;
        // The username login type uses the preset name and encrypted id passed from the
        // account-center result.
        webLoginDTO.loginType = "extra_login_with_username";
        webLoginDTO.preSetUname = preSetUname;
        webLoginDTO.encryptedId = encryptedId;
        passportSDK.startLogin(getActivity(), listener, webLoginDTO);

        // The Passport title bar is configured right after startLogin returns.
        configTitle();
    }

    private void configTitle() {
        PassportViewManager passportViewManager = PassportViewManager.getInstance();
        // Sets a white title bar with black text, the title "账号管理" and a visible left back button
        // using this app's drawable.
        PassportViewManager.TitleViewModule module = new PassportViewManager.TitleViewModule();
        module.titleText = "账号管理";
        module.bgColor = Color.WHITE;
        module.titleTextColor = Color.BLACK;
        module.leftBtnImgVisible = View.VISIBLE;
        module.leftBtnDrawableLeft = getResources().getDrawable(R.drawable.sapi_btn_account_center_back);
        passportViewManager.configTitle(module);
        // Both title-button callbacks return false for every click.
        passportViewManager.setTitleBtnCallback(new TitleBtnCallback() {
            @Override
            public boolean onLeftBtnClick() {
                return false;
            }

            @Override
            public boolean onRightClick() {
                return false;
            }
        });
    }

    /**
     * Field initializers run when the activity is constructed, so all listener fields below are
     * non-null by the time setButtonOnClickEvent attaches them.
     */
    private View.OnClickListener _btnBindingOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            navigateTo(BindPhoneActivity.class);
        }
    };
    private View.OnClickListener _btnPermissionOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            navigateTo(PermissionSettingActivity.class);
        }
    };

    private View.OnClickListener _btnCheckUpdateOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            checkUpdate(false);
        }
    };

    private View.OnClickListener _btnMyInfoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The my-info button does not open a new screen; it only finishes this activity.
            finish();
        }
    };

    private View.OnClickListener _btnLogoutOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The confirmation dialog uses the custom layout user_protocol_confirm_again instead
            // of the builder's default.
            DI.getInstance(IDialogBuilder.class).init(getActivity()).setTitle("退出登录").setMessage("确认退出登录?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The click is recorded as a statistics event before logout so it is
                            // logged while the user is still signed in.
                            SysFacade.getStatisticsManager().logEvent(SettingsActivity.this.getActivity(), "btnLogout",
                                    "click");
                            SysFacade.getAuthManager().logout();
                            SysFacade.getPushManager().stop();
                            // Clears the stored check-in date and recent news keys so they do not
                            // carry over to the next account.
                            SysFacade.getConfigManager().setValue("checkin_date", null);
                            SysFacade.getConfigManager().setValue("recent_MT_news", null);
                            // GateActivity is started before this activity finishes, so there is
                            // always a screen to land on.
                            Intent intent = new Intent(getActivity(), GateActivity.class);
                            startActivity(intent);
                            App.getInstance().getHangUpDispatcher().unRegisterAllTasks();
                            // Cleanup is done above: hang-up tasks are unregistered and
                            // skipCleanUp is called before this screen closes.
                            App.getInstance().skipCleanUp();
                            dialog.dismiss();
                            SettingsActivity.this.getActivity().finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create(R.layout.user_protocol_confirm_again).show();
        }
    };

    private View.OnClickListener btnCancellationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 加载注销信息及礼券信息

            getGiftInfoFromServer();
        }
    };
}
