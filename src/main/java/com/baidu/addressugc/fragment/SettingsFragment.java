/*
 * Settings tab that wires its buttons to click statistics, screen navigation and account actions.
 * onLayoutInit looks up each button in the inflated layout and attaches one of the listener
 * fields; most listeners log an event and open another activity. Sign-out clears local session
 * state and restarts at GateActivity. Account deletion is a chain: a background score fetch, a
 * voucher warning if any remain, a deletion notice, then the PassportSDK account center opened
 * with the stored bduss. Help hints in the advanced section refresh on each tab resume and,
 * between onTabResume and onTabPause, whenever a help flag is set.
 */
package com.baidu.addressugc.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AboutActivity;
import com.baidu.addressugc.activity.AboutUsFeedbackActivity;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.BarcodeActivity;
import com.baidu.addressugc.activity.GateActivity;
import com.baidu.addressugc.activity.IntroActivity;
import com.baidu.addressugc.activity.MessageCenterActivity;
import com.baidu.addressugc.activity.PermissionSettingActivity;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.crowdtestapi.CTLogReporter;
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

public class SettingsFragment extends AbstractTabFragment {

    private Button _btnLogout;
    private Button _btnCheckBarcode;
    private Button _btnAbout;
    private Button _btnCheckUpdate;
    private Button _btnHelp;
    private Button _btnFeedback;
    private Button _btnSendLog;
    private Button _btnPermissionCollect;
    private Button _btnMessageCenter; // 消息中心

    /**
     * Written by the background step in getGiftInfoFromServer and read by its UI-thread callback;
     * it stays null until a fetch assigns it.
     */
    private ScoreInfo scoreInfo = null;

    private View.OnClickListener _btnMessageCenterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnMessageCenter", "click");
            navigateTo(MessageCenterActivity.class);
        }
    };

    private View.OnClickListener _btnFeedbackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnFeedback", "click");
            navigateTo(AboutUsFeedbackActivity.class);
        }
    };

    private View.OnClickListener _btnSendLogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnSendLog", "click");
            // Asks for confirmation before uploading the log; only the positive button calls
            // sendLog, and both buttons dismiss the dialog.
            DI.getInstance(IDialogBuilder.class).init(getActivity())
                    .setTitle("发送日志")
                    .setMessage("此操作将发送程序日志至众测，请在客服的指导下进行")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendLog();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    };
    private View.OnClickListener _btnCheckUpdateOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The update check is handed to the hosting activity, which the cast requires to be an
            // AbstractAddressUGCActivity; the CheckUpdateReviewed flag is then stored in the help
            // config.
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnCheckUpdate", "click");
            ((AbstractAddressUGCActivity) getActivity()).checkUpdate(false);
            SysFacade.getHelpConfig().setFlag("CheckUpdateReviewed");
        }
    };
    private View.OnClickListener _btnPermissionOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnPermission", "click");
            // Besides its own event, this also logs the btnIntro event that the help button logs.
            SysFacade.getStatisticsManager().logEvent(getActivity(), "btnIntro", "click");
            navigateTo(PermissionSettingActivity.class);
        }
    };

    private Button btnAccountLogOut;

    private View.OnClickListener _btnCheckBarcodeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnCheckBarcode", "click");
            navigateTo(BarcodeActivity.class);
        }
    };
    private View.OnClickListener _btnHelpOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnHelp", "click");
            SysFacade.getStatisticsManager().logEvent(getActivity(), "btnIntro", "click");
            navigateTo(IntroActivity.class);
        }
    };
    private View.OnClickListener _btnAboutOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnAbout", "click");
            navigateTo(AboutActivity.class);
        }
    };
    private View.OnClickListener btnAccountLogOutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(getActivity(), "BtnAccountLogOut", "click");
            // Starts the account deletion chain: the score fetch leads to showGiftClearDialog,
            // then showAccountLogoutDialog, then loadAccountCenter.
            getGiftInfoFromServer();
        }
    };

    private View.OnClickListener _btnLogoutOnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The confirm dialog is built with the user_protocol_confirm_again layout, and
            // sign-out happens only on its positive button.
            DI.getInstance(IDialogBuilder.class).init(getActivity())
                    .setTitle("退出登录")
                    .setMessage("确认退出登录?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SysFacade.getStatisticsManager().logEvent(getActivity(), "btnLogout", "click");
                            // Local teardown ends the auth session and stops push; clearing
                            // checkin_date and recent_MT_news removes per-user values that would
                            // otherwise stay in config after sign-out.
                            SysFacade.getAuthManager().logout();
                            // 关闭推送服务
                            SysFacade.getPushManager().stop();
                            // 清空签到日期
                            SysFacade.getConfigManager().setValue("checkin_date", null);
                            // 清空消息中心最近一条位标志
                            SysFacade.getConfigManager().setValue("recent_MT_news", null);
                            // GateActivity is started before this activity finishes, so closing
                            // the current screen leaves the user on the gate screen rather than
                            // with nothing open.
                            Intent intent = new Intent(getActivity(), GateActivity.class);
                            startActivity(intent);
                            App.getInstance().getHangUpDispatcher().unRegisterAllTasks();
                            App.getInstance().skipCleanUp();
                            dialog.dismiss();

                            getActivity().finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create(R.layout.user_protocol_confirm_again).show();

        }
    };

    /**
     * Log tag shared by the account center and login callbacks below.
     */
    private static final String TAG = "AccountManager";

    /**
     * Refreshes hints whenever a help flag is set; it is added in onTabResume and removed in
     * onTabPause, so it only acts while the tab is active.
     */
    private IEventListener<GenericEventObject<String>> _onFlagSetEventListener = new IEventListener<GenericEventObject<String>>() {
        @Override
        public void processEvent(GenericEventObject<String> event) {
            refreshHints();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SysFacade.getStatisticsManager().logEvent(getActivity(), "SettingsTab", "create_view");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.v3_fragment_settings, container, false);
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        // Every lookup below goes through getView(), so this must run after onCreateView has
        // returned the inflated layout; an id missing from the layout would make the following
        // setOnClickListener throw.
        super.onLayoutInit(savedInstanceState);
        new TitleBarController(this).setTitle("后勤处");

        _btnMessageCenter = (Button) getView().findViewById(R.id.btn_message_center);
        _btnMessageCenter.setOnClickListener(_btnMessageCenterOnClickListener);

        _btnHelp = (Button) getView().findViewById(R.id.btn_help);
        _btnHelp.setOnClickListener(_btnHelpOnClickListener);

        _btnFeedback = (Button) getView().findViewById(R.id.btn_feedback);
        _btnFeedback.setOnClickListener(_btnFeedbackOnClickListener);

        _btnSendLog = (Button) getView().findViewById(R.id.btn_send_log);
        _btnSendLog.setOnClickListener(_btnSendLogOnClickListener);

        _btnCheckUpdate = (Button) getView().findViewById(R.id.btn_check_update);
        _btnCheckUpdate.setOnClickListener(_btnCheckUpdateOnClick);

        _btnAbout = (Button) getView().findViewById(R.id.btn_about);
        _btnAbout.setOnClickListener(_btnAboutOnClick);

        _btnCheckBarcode = (Button) getView().findViewById(R.id.btn_check_barcode);
        _btnCheckBarcode.setOnClickListener(_btnCheckBarcodeOnClick);

        _btnLogout = (Button) getView().findViewById(R.id.btn_logout);
        _btnLogout.setOnClickListener(_btnLogoutOnClick);

        _btnPermissionCollect = (Button) getView().findViewById(R.id.btn_permisson);
        _btnPermissionCollect.setOnClickListener(_btnPermissionOnClick);

        btnAccountLogOut = (Button) getView().findViewById(R.id.btn_account_logout);
        btnAccountLogOut.setOnClickListener(btnAccountLogOutOnClickListener);
    }

    private void refreshHints() {
        // Help items are checked only inside the ll_advanced section, not across the whole
        // settings view.
        View vgyContainer = getView().findViewById(R.id.ll_advanced);
        SysFacade.getHelpConfig().getHelpManager(View.class).checkHelpItemsInContainer(vgyContainer, null);
    }

    private void getGiftInfoFromServer() {
        LogHelper.log(this, "正在加载礼券信息");
        // The score fetch runs on a background thread with the task's execution control, and the
        // returned callback runs on the UI thread, where dialogs can be shown.
        DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                scoreInfo = CTFacade.getScoreManager().getTotalScore(control);
                return new ICallbackRunnable() {
                    @Override
                    public void runOnUIThread() throws Exception {
                        // Passes the field that was just assigned in the background step, so the
                        // dialog reflects this fetch's score.
                        showGiftClearDialog(scoreInfo);
                    }
                };
            }
        }).execute();
    }

    /**
     * 调用注销中心
     */
    private void loadAccountCenter() {
        // A missing session or an empty bduss ends the chain with a toast instead of opening the
        // account center.
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        // 先判断是否登录，没有登录则提示请去登录
        if (sapiAccount == null || TextUtils.isEmpty(sapiAccount.bduss)) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
        } else {
            loadAARAccountCenter(sapiAccount, AccountCenterDTO.REFER_ACCOUNT_CENTER);
        }
    }

    private void loadAARAccountCenter(SapiAccount sapiAccount, String refer) {
        final AccountCenterDTO accountCenterDTO = new AccountCenterDTO();
        accountCenterDTO.refer = refer;
        accountCenterDTO.bduss = sapiAccount.bduss;
        // With handleLogin true, onFinish below answers result code -10001 by starting a login
        // with the preset user name.
        accountCenterDTO.handleLogin = true;

        PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {
            // 当前账号已经发生变化
            @Override
            public void onBdussChange() {
                super.onBdussChange();
                LogHelper.log(TAG, "onBdussChange()" + SapiAccountManager.getInstance().getSession());
                // Only logs the new session and shows a toast; this fragment's own state is left
                // unchanged.
                Toast.makeText(getActivity(), "bduss已变化", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(final AccountCenterResult accountCenterResult) {
                // 结果码为 -10001 时重新登录
                if (accountCenterDTO.handleLogin && accountCenterResult.getResultCode() == -10001) {
                    // Re-login uses the result's preset user name and encrypted id; on success,
                    // loginSuc is called on the same result object, while a failure is only
                    // logged. Example: handleLogin true and code -10001 take this branch; any
                    // other code goes straight to the log and toast below.
                    login(accountCenterResult.preSetUserName, accountCenterResult.encryptedId, new WebAuthListener() {
                        @Override
                        public void onSuccess(WebAuthResult webAuthResult) {
                            accountCenterResult.loginSuc();
                            com.baidu.sapi2.utils.Log.i(TAG, "login onSuccess()", String.format("登录成功（%d:%s）", webAuthResult.getResultCode(), webAuthResult.getResultMsg()), "account type", webAuthResult.accountType);
                        }

                        @Override
                        public void onFailure(WebAuthResult webAuthResult) {
                            com.baidu.sapi2.utils.Log.i(TAG, "login onFailed()", String.format("登录失败（%d:%s）", webAuthResult.getResultCode(), webAuthResult.getResultMsg()));
                        }

                        @Override
                        public void beforeSuccess(SapiAccount sapiAccount) {
                            com.baidu.sapi2.utils.Log.i(TAG, "login beforeSuccess()", "session", sapiAccount.bduss);
                        }
                    });
                }

                // Runs for every result, including -10001, and logs whether the account was
                // destroyed or frozen before the closing toast.
                com.baidu.sapi2.utils.Log.i(TAG, "loadAccountCenter()", "onFinish()",
                        "是否帐号注销", accountCenterResult.isAccountDestory, "是否帐号冻结", accountCenterResult.isAccountFreeze);
                Toast.makeText(getActivity(), "关闭账号管理页面", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSocialBind(String s) {
            }

        }, accountCenterDTO);
    }

    /**
     * 启动带预置用户名的登录页面
     */
    private void login(String preSetUname, String encryptedId, final WebAuthListener webAuthLoginListener) {
        // The login page slides in from the bottom and leaves through the top while the page
        // beneath holds; extra_login_with_username selects a login that receives the preset name
        // and encrypted id from the account center result.
        PassportSDK sapiAccountManager = PassportSDK.getInstance();
        WebLoginDTO webLoginDTO = new WebLoginDTO();
        webLoginDTO.openEnterAnimId = R.anim.login_slide_in_from_bottom;
        webLoginDTO.openExitAnimId = R.anim.hold;
        webLoginDTO.closeEnterAnimId = R.anim.hold;
        webLoginDTO.closeExitAnimId = R.anim.login_slide_out_from_top;
        webLoginDTO.loginType = "extra_login_with_username";
        webLoginDTO.preSetUname = preSetUname;
        webLoginDTO.encryptedId = encryptedId;
        sapiAccountManager.startLogin(getActivity(), webAuthLoginListener, webLoginDTO);
        configTitle();
    }

    /**
     * 登录页标题配置，设置了标题字体颜色、背景色、标题文字、返回键
     */
    private void configTitle() {
        // Styles the passport title bar with white background, black text and a visible back
        // button using its own drawable, and registers a callback that returns false for both
        // title buttons.
        final PassportViewManager passportViewManager = PassportViewManager.getInstance();

        PassportViewManager.TitleViewModule titleViewModule = new PassportViewManager.TitleViewModule();
        titleViewModule.titleText = "账号管理";
        titleViewModule.bgColor = Color.WHITE;
        titleViewModule.titleTextColor = Color.BLACK;
        titleViewModule.leftBtnImgVisible = View.VISIBLE;
        titleViewModule.leftBtnDrawableLeft = getResources().getDrawable(R.drawable.sapi_btn_account_center_back);

        passportViewManager.configTitle(titleViewModule);

        passportViewManager.setTitleBtnCallback(new TitleBtnCallback() {
            @Override
            public boolean onLeftBtnClick() {
                return false;
            }

            @Override
            public boolean onRightClick() {
                //业务线自定义Right Button点击回调
                return false;
            }
        });
    }

    private void showGiftClearDialog(ScoreInfo scoreInfo) {
        // getCtScore is used as the voucher count. Example: 0 goes straight to the deletion
        // notice; 12 first shows the warning with 12 in the message, and only 继续注销 moves on to the
        // notice.
        int giftCount = scoreInfo.getCtScore();
        if (giftCount > 0) {
            DI.getInstance(IDialogBuilder.class).init(getActivity())
                    .setMessage("您账户中含有未提现的礼券:" + String.valueOf(giftCount) + "，为避免损失，建议您提现后再发起注销。是否继续注销？")
                    .setPositiveButton("继续注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showAccountLogoutDialog();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            showAccountLogoutDialog();
        }

    }

    private void showAccountLogoutDialog() {
        // Final notice before deletion; only the confirm button calls loadAccountCenter, which
        // still checks the session before opening anything.
        DI.getInstance(IDialogBuilder.class).init(getActivity())
                .setTitle("永久注销百度账号声明")
                .setMessage("您可以永久删除自己的百度账号，注销后，本账号将无法在任一百度产品登录，所有产品数据无法找回。\n" +
                        "包括您在众测提供的任务数据、礼券记录等。以及您在百度其他产品的数据，例如百度网盘数据、贴吧记录等。\n" +
                        "注销流程无法恢复，数据永久删除，请谨慎操作")
                .setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadAccountCenter();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void sendLog() {
        // Called only from the positive button of the send-log confirmation dialog.
        CTLogReporter.reportLog(this, "", null);
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        // Hints refresh at once on resume because any flag set while the tab was paused raised no
        // event to the listener, which was removed at that point.
        refreshHints();
        SysFacade.getHelpConfig().onFlagSet().addEventListener(_onFlagSetEventListener);
    }

    @Override
    public void onTabPause() {
        // The listener is removed before super.onTabPause, so no later flag event reaches
        // refreshHints while the tab is paused.
        SysFacade.getHelpConfig().onFlagSet().removeEventListener(_onFlagSetEventListener);
        super.onTabPause();
    }
}
