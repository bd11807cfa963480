/*
 * Entry screen in front of the host screen. It first checks that READ_PHONE_STATE is granted and
 * that the permission screen's status code is 1; if either fails, it fetches the user agreement
 * and asks for acceptance. Once past that, it either offers the two login buttons or, for an
 * existing session, continues with that session. After a login it registers the user with the task
 * backend, then asks the server whether a phone is bound and routes to the bind-phone screen or
 * the host screen. The "operation" extra from the incoming intent is forwarded to the screens it
 * launches.
 */
package com.baidu.addressugc.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.baidu.addressugc.App;
import com.baidu.addressugc.ISerializableRunnable;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection.activity.CollectionSignatureActivity;
import com.baidu.android.collection.managers.service.CollectionFakeUserService;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.collection_common.auth.IAuthManager;
import com.baidu.android.collection_common.auth.LoginEventObject;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.AbstractActivity;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSUserInfoAgent;
import com.baidu.android.microtask.model.UserPhoneInfo;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;

import java.util.ArrayList;

public class GateActivity extends AbstractActivity {
    /**
     * Login helper created in onCreate. Its login events arrive in _onLoginListener and it is
     * bound to this activity's results, so it must exist before either login button or the
     * listener's retry can call login().
     */
    private IActivityLoginHelper<BdussUserIdentity> _loginHelper;
    /**
     * Operation read from the "operation" extra; it may be null and is forwarded unchanged to the
     * permission, host and signature screens.
     */
    private ISerializableRunnable _operation;
    private CollectionTaskService service = new CollectionTaskService();
    /**
     * Agreement text written by the background fetch in requestAgreement, settled by
     * checkAgreement and shown in the agreement dialog; an empty string means the server gave no
     * text.
     */
    private String newProtocol = "";
    /**
     * Only the value 1 counts as granted in checkPermission. It is replaced by the
     * "permissionStatus" intent extra when present and passed on to PermissionActivity unchanged.
     */
    private int permissionStatus = 0; // 权限状态码，默认代表未授予权限

    /**
     * Reacts to the login helper's result. A successful login with a user name registers the user
     * and moves on, one without a user name starts login again, and a failed login shuts the app
     * down through exit().
     */
    private IEventListener<LoginEventObject<BdussUserIdentity>> _onLoginListener = new IEventListener<LoginEventObject<BdussUserIdentity>>() {
        @Override
        public void processEvent(final LoginEventObject<BdussUserIdentity> e) {
            if (e.isLogin()) {
                // 登录成功
                BdussUserIdentity userIdentity = e.getUserIdentity();

                // userIdentity不为null, 但用户名字段为空, 则重新登录
                if (userIdentity != null && TextUtils.isEmpty(userIdentity.getUserName())) {
                    // The empty-name case calls the same helper again, so the login UI returns
                    // until the account has a user name.
                    SysFacade.showToast("请创建用户名并重新登录...");
                    _loginHelper.login(CollectionConstants.isFakeLogin());
                } else {

                    // Registration runs in the background with a 5000 ms timeout. Its onFinish
                    // ignores the result code, so afterLoginLogics runs after registration whether
                    // it succeeded or failed.
                    SysFacade.getStatisticsManager().logEvent(GateActivity.this, "AfterLogin",
                            userIdentity.getUserName());
                    // 用户登录之后向微任务后台注册一个用户
                    DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(
                            new IBackgroundRunnable() {

                                @Override
                                public ICallbackRunnable runOnBackgroundThread(IExecutionControl handle)
                                        throws Exception {
                                    // 注册用户
                                    CTFacade.getUserManager().registerUser("microtask",
                                            null);
                                    // No UI callback is needed, because everything after
                                    // registration happens in onFinish.
                                    return null;
                                }
                            }).setTimeout(5000)
                            .setOnFinishListener(new OnFinishListener() {

                                @Override
                                public void onFinish(int resultCode) {
                                    // 登录后的逻辑
                                    afterLoginLogics();
                                }
                            }).execute();
                }
            } else {
                // 登录失败
                exit();
            }
        }
    };

    /**
     * 绑定手机页面的请求码
     */
    public static final int BIND_PHONE_CODE = 0x012D;

    /**
     * These buttons are only set after chooseLoginMode swaps in the login-mode layout; before that
     * they are null.
     */
    private Button baiduLoginBtn;
    private Button fakeLoginBtn;

    private CollectionFakeUserService fakeUserService;
    /**
     * Result of the fast-experience account check. It is written on the worker thread in
     * checkLoginMode and read in that task's onFinish, where error code 0 means the account
     * passed.
     */
    private CollectionResult fakeLoginResult;

    // 百度登录按钮点击处理事件
    private View.OnClickListener baiduLoginOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both buttons store the chosen mode under "APP_LOGIN_MODE" and commit it before login
            // starts; the two listeners differ only in the stored value and the statistics event.
            SysFacade.getStatisticsManager().logEvent(GateActivity.this, "baiduLogin", "click");
            SysFacade.getConfigManager().setValue("APP_LOGIN_MODE", "baidu_login");
            SysFacade.getConfigManager().commit();
            _loginHelper.login(CollectionConstants.isFakeLogin());
        }
    };

    // 快速体验登录按钮点击处理事件
    private View.OnClickListener fakeLoginOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(GateActivity.this, "fakeLogin", "click");
            SysFacade.getConfigManager().setValue("APP_LOGIN_MODE", "fake_login");
            SysFacade.getConfigManager().commit();
            _loginHelper.login(CollectionConstants.isFakeLogin());
        }
    };

    /**
     * Wires the login helper first, so the listener and result binding exist before any login can
     * start, then picks a path. If the permission check fails, the agreement is fetched and shown;
     * otherwise statistics and device info are set up and login handling starts directly.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogHelper.log(this, "Enter Gate Activity");
        setContentView(R.layout.v3_activity_init);
        IAuthManager<BdussUserIdentity> authManager = SysFacade.getAuthManager();
        Intent intent = getIntent();
        _operation = (ISerializableRunnable) intent.getSerializableExtra(
                "operation");
        _loginHelper = authManager
                .getLoginHelper(new SapiLoginHelperBuilder());
        _loginHelper.setCaller(this);
        _loginHelper.onLogin().addEventListener(_onLoginListener);
        _loginHelper.getActivityResultParser().bind(this);

        // When the extra is missing, the default 0 stays, and that keeps checkPermission false.
        if (intent.hasExtra("permissionStatus")) {
            permissionStatus = this.getIntent().getIntExtra(
                    "permissionStatus",
                    0);
        }

        // Example: READ_PHONE_STATE granted but permissionStatus 0 makes checkPermission false, so
        // the agreement path runs even though the system permission is already there.
        if (!checkPermission()) {
            requestAgreement(authManager);

            if (authManager == null) {
                throw new RuntimeException("AuthManager cannot be empty.");
            }
        } else {
            // Statistics binding and device info are set only on this branch. The agreement path
            // reaches loginLogics without them when the agreement was already accepted.
            SysFacade.getStatisticsManager().bind(this, this);
            // 传递手机设备信息等至工具类中，供获取设备信息使用
            CommonUtil.setDeviceInfo(com.baidu.android.collection.util.SysFacade
                    .getSystemServiceManager().getDeviceInfo());

            loginLogics(authManager);
        }
    }

    /**
     * Returns true only when every permission from getRequirePermissions is granted and
     * permissionStatus is 1. With an empty list the system check counts as passed and only the
     * status code decides.
     */
    private boolean checkPermission() {
        ArrayList<String> list = getRequirePermissions();
        int listSize = list.size();
        boolean hasAllPermission = true;
        if (listSize > 0) {
            hasAllPermission = checkPermissionAllGranted(list.toArray(new String[listSize]));
        }
        // 除系统权限外，还需权限页面返回的状态码为1
        return hasAllPermission && (permissionStatus == 1);
    }

    /**
     * Stops at the first permission that is not PERMISSION_GRANTED; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 需要检查的权限列表
    private ArrayList<String> getRequirePermissions() {
        // The list holds only READ_PHONE_STATE, so checkPermission checks that one permission.
        ArrayList<String> list = new ArrayList<String>();
        list.add(Manifest.permission.READ_PHONE_STATE);
        return list;
    }

    /**
     * 登录之后的逻辑
     */
    private void afterLoginLogics() {
        // An empty flag means the phone-binding check has not yet finished successfully, so the
        // server is asked. Once the flag is set, later logins go straight to the host screen.
        if (TextUtils.isEmpty(SysFacade.getConfigManager().getValue(
                "phone_verified_or_poped_flag"))) {
            // 从微任务服务端获取用户是不是绑定过手机
            DI.getInstance(IEasyAsyncTask.class)
                    .setBackgroundRunnable(new IBackgroundRunnable() {
                        // 本函数不会在UI线程上运行
                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl handle) throws Exception {

                            // Runs on the worker thread with the task's control handle. The
                            // returned callback then picks the route on the UI thread from the
                            // bound state.
                            final UserPhoneInfo info = DI.getInstance(WSUserInfoAgent.class)
                                    .getUserPhoneInfo(handle);
                            return new ICallbackRunnable() {
                                // 本函数会在UI线程上运行
                                @Override
                                public void runOnUIThread() throws Exception {
                                    // A bound phone goes straight to the host screen. Otherwise
                                    // the bind-phone screen opens for a result, and
                                    // onActivityResult continues from there.
                                    if (info.IsBinded()) {
                                        // 用户已经绑定手机跳到主页面
                                        switchToMainActivity();
                                    } else {
                                        goBindPhone();
                                    }
                                }
                            };
                        }
                    }).setTimeout(5000).setOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish(int resultCode) {
                    // Failure and cancel open the host screen without setting the flag, so the
                    // check is tried again after the next login. Any other result code stores the
                    // flag and leaves routing to the UI callback.
                    switch (resultCode) {
                        case OnFinishListener.FINISH_STATE_FAIL:
                        case OnFinishListener.FINISH_STATE_CANCEL:
                            // 跳去主界面
                            switchToMainActivity();
                            break;
                        default:
                            LogHelper.log(GateActivity.this, "set phone bind flag");
                            SysFacade.getConfigManager().setValue(
                                    "phone_verified_or_poped_flag",
                                    "poped_or_verified");
                            SysFacade.getConfigManager().commit();
                            break;
                    }
                }
            }).executeParallelly();
        } else {
            // 跳去应用的主页面
            switchToMainActivity();
        }
    }

    /**
     * 前往绑定手机号
     */
    private void goBindPhone() {
        // The "from_gate" extra marks where BindPhoneActivity was opened from, and the request
        // code routes its result back to onActivityResult.
        Bundle extras = new Bundle();
        extras.putBoolean("from_gate", true);
        navigateForResult(BindPhoneActivity.class, extras, BIND_PHONE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a statistics event is logged here; the routing below does not depend on login
        // state.
        if (!SysFacade.getAuthManager().isLogin()) {
            SysFacade.getStatisticsManager().logEvent(this, "ExitFromLogin", "exit");
        }

        // Any result from the bind-phone screen, bound or not, leads to the host screen.
        // BIND_PHONE_CODE is 301 in decimal, and other request codes are ignored here.
        switch (requestCode) {
            case BIND_PHONE_CODE:
                // 绑定结束
                switchToMainActivity();
                break;
        }

    }

    /**
     * Opens the signature screen with the same operation and finishes this screen.
     */
    private void testSignature() {
        Intent i = new Intent(this, CollectionSignatureActivity.class);
        i.putExtra("operation", _operation);
        startActivity(i);
        finish();
    }

    /**
     * 跳转到应用主Activity; 本方法不作参数检测
     */
    private void switchToMainActivity() {
        switchToMainActivity(null);
    }

    /**
     * 跳转到应用主Activity; 本方法不作参数检测
     */
    private void switchToMainActivity(Class<?> cls) {
        // The host screen gets the operation extra even when it is null.
        Intent i = new Intent(this, HostActivity.class);
        i.putExtra("operation", _operation);

        // 传递需要跳转的界面
        if (cls != null) {
            // Added only when a target class is given; the no-argument overload passes null, so
            // the extra is absent.
            i.putExtra("navigate_to_class", cls);
        }
        startActivity(i);
        // Finishing removes this screen from the back stack, so Back from the host screen does not
        // return here.
        finish();
    }

    /**
     * 首次登录遭遇到错误时应该退出应用
     */
    private void exit() {
        // Clears app-wide state through App.cleanUp before closing; this path is used when login
        // fails.
        App.getInstance().cleanUp();
        finish();
    }

    /**
     * 当用户进入使用应用阶段时，接收用户协议
     */
    private void signProtocolAndLogin(final IAuthManager<BdussUserIdentity> authManager) {
        // 在配置寄存中读取用户是否同意授权协议
        String param = SysFacade.getConfigManager().getValue(
                "isAgreedAuthorizeProtocol");

        // 用户未同意协议，弹出对话框
        if (DataHelper.parseInt(param, 0) != 1) {
            // Any stored value that DataHelper.parseInt does not turn into 1, including a missing
            // one, shows the dialog. checkAgreement resets the value to 0 whenever the fetched
            // text differs from the saved one.
            final GateActivity self = this;
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_user_portal, null);
            WebView wv = (WebView) view.findViewById(R.id.wv_user_protal);
            // 将获取的最新用户协议加载到对话框中
            wv.loadData(newProtocol, "text/html; charset=UTF-8", null);
            // The dialog shows newProtocol in a WebView through loadData, so the text is rendered
            // as HTML.
            Dialog dialog = DI.getInstance(IDialogBuilder.class).init(this)
                    .setTitle("用户授权协议")
                    .setContentView(view)
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refuseDialog();
                        }
                    }).setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting stores 1 before the permission screen starts, so a later
                            // pass through signProtocolAndLogin skips the dialog. This screen is
                            // not finished and stays under the permission screen.
                            SysFacade.getConfigManager().setValue(
                                    "isAgreedAuthorizeProtocol",
                                    String.valueOf(1));
                            SysFacade.getConfigManager().commit();
                            dialog.dismiss();

                            Intent intent = new Intent(self, PermissionActivity.class);
                            intent.putExtra("operation", _operation);
                            intent.putExtra("permissionStatus", permissionStatus);
                            startActivity(intent);
                        }
                    }).create();
            // Not cancelable, so Back or an outside tap cannot close the dialog without a choice.
            dialog.setCancelable(false);
            dialog.show();

            // The size is applied after show(). Example: a 1080 x 1920 display gives a dialog of
            // 864 x 1536 pixels, and the int casts drop any fraction.
            Window window = dialog.getWindow();
            Display display = getWindowManager().getDefaultDisplay();
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = (int) (display.getHeight() * 0.8);
            layoutParams.width = (int) (display.getWidth() * 0.8);

            window.setAttributes(layoutParams);
        } else {
            loginLogics(authManager);
        }
    }

    /**
     * Second-chance dialog shown after refusal. Refusing again ends the process, while agreeing
     * only dismisses this dialog.
     */
    private void refuseDialog() {
        DI.getInstance(IDialogBuilder.class).init(this)
                .setTitle("温馨提示")
                .setMessage("百度微任务仅会将您的信息用于提供服务和改善体验，我们将全力保障您的信息安全，请同意后使用")
                .setNegativeButton("不同意退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() alone would leave the process running; System.exit(0) ends it
                        // right after.
                        finish();
                        System.exit(0);
                    }
                }).setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(R.layout.user_protocol_confirm_again).show();
    }

    /**
     * 检查用户是否选择了对用户授权协议的同意与否
     */
    private void checkAgreement() {
        // Decides which text to show and whether the stored acceptance still holds. It compares
        // the fetched newProtocol with the text saved under "userAuthorizeProtocolContent",
        // treating a missing saved value as empty.
        String protocol = SysFacade.getConfigManager().getValue(
                "userAuthorizeProtocolContent");
        if (protocol == null)
            protocol = "";
        // Empty fetched text falls back to the saved text, then to the built-in default, without
        // touching the acceptance flag or the saved text.
        if (newProtocol.equals("")) {
            if (protocol.equals("")) {
                // 使用内置的默认协议
                newProtocol = "百度众测保密协议<br/><p>欢迎您为百度众测（以下简称“本公司”）提供服务！您应当阅读并遵守《百度众测保密协议》（以下简称“本协议”）。请您务必审慎阅读、充分理解各条款内容，特别是免除或者限制责任的条款，以及某项服务的单独协议，并选择接受或不接受。除非您已阅读并接受本协议所有条款，否则您无权开始申请任务。您为本公司提供服务的行为即视为您已阅读并同意上述协议的约束。如果您未满18周岁，请在法定监护人的陪同下阅读本协议，并特别注意未成年人使用条款。<p>根据《中华人民共和国反不正当竞争法》和国家、地方有关规定，就企业技术秘密和商业秘密保护达成如下协议：</p><p>第一条 本协议所述之本公司商业秘密，包括（但不限于）：</p><p>1.\t技术秘密：包括但不限于本公司现有的、以及正在开发或构思之中的软件产品的系统设计、实现算法、源程序、目标程序等方面的信息；以及有关产品的经验公式、实验数据、结果分析等；以上技术秘密包括本公司客户提供的，本公司承诺有保密责任的第三方的技术秘密。</p><p>2.\t商业秘密：包括但不限于本公司的业务计划、开发计划、销售计划、招投标方案、财务情况、管理方法、内部业务规程以及供应商、经销商和客户资料等业务活动信息，以上商业秘密包括本公司客户提供的，本公司承诺有保密责任的第三方的商业秘密。</p><p>3.\t您在受聘于本公司期间，为履行自己的职务或主要是利用本公司物质技术条件所完成的或者所构想的所有研究、开发成果。</p><p>4.\t您因职务上的需要所持有或保管的一切记录有本公司秘密的文件、资料、笔记、报告、信件、传真、磁带、仪器、电脑以及其他任何形式的载体均归本公司所有，无论这些信息是否有商业价值；</p><p>第二条 您于在职期间获得或制作的本公司的商业秘密，在劳动合同关系存续期间和终止之后，您均应承认本公司因投资、培训和提供创造机会而对这些商业秘密享有所有权。</p><p>第三条 您保证保守在职期间因工作信任关系获得、交换的上述本公司商业秘密信息（无论这些商业秘密信息是不是由您本人开发出来的）。除非得到本公司明确指示或因业务需要并按照相应程序向应该知道上述内容的本公司的其他职员或本公司的外部业务者如供应商、销售商进行保密交流外，不得有以下行为：</p><p>1.\t您直接或间接地向本公司内部、外部的无关人员泄露；</p><p>2.\t您为自己利益使用或计划使用；</p><p>3.\t您复制或公开包含本公司商业秘密的文件或文件副本；</p><p>4.\t您对因工作所保存、接触的有关本公司或本公司客户的文件，未经许可超出工作范围使用。</p><p>上述义务在受聘期间及聘用期终止之后两年内（离职之日起）均有效，除非上述秘密信息为公众所知。</p><p>第四条 您同意并理解，您在本公司任职期间执行本单位的任务或者主要是利用本公司的物质技术条件完成的职务作品，其知识产权归属于本公司（双方另有约定除外）。您应尊重并保护本公司之知识产权。您有权在有关技术成果文件上写明自己是技术成果完成者的权利和取得荣誉证书、奖励的权利。</p><p>上述“执行本单位的任务”是指：</p><p>1.\t针对本职工工作中明确指定的开发目标所开发的，或者是从事本职工工作活动所预见的结果或者自然的结果；</p><p>2.\t履行本公司交付的本职工工作之外的任务所作出的技术成果；</p><p>3.\t退职、退休或者调动工作后一年内做出的，继续承担本公司的科学研究和技术开发课题或者履行原岗位的职责。调动工作的人员既执行了本公司原安排的任务，又利用了所在单位的物质技术条件所完成的技术成果，本公司有权与其所在单位合理分享。上述“物质技术条件”，是指明资金、设备、零部件、原材料或者不对外公开的技术资料、技术情报等。</p><p>第五条 本公司商业秘密信息的部分或个别要素虽被公知但未产生使该信息的其它部分或整体成为公知知识从而破坏其价值，对于这种部分或个别要素为公知但不影响其仍属秘密的信息，您同意承担保密义务，不得使用这些信息，或诱导第三人通过收集公开信息以整理出本公司商业秘密，并以此证明该商业秘密已不存在。</p><p>第六条 您同意在聘用期内决不直接地或者间接地从事同本公司业务具有竞争性的业务，决不向本公司竞争对手提供（无论是直接的或是间接的）咨询性、顾问性服务。您同意不直接或间接地劝诱或帮助他人劝诱本公司内掌握商业秘密的职员离开本公司。您同意在劳动合同终止后两年内不会组建、参与组建或受聘于与本公司研究开发同类产品或经营同类业务的竞争企业。对于离职人员，如果其能证明由履行本条义务而使您损失了额外的劳动收入，本公司应在上述年限内向其支付补偿金。</p><p>第七条 您同意，聘用期因某种原因终止时，应立即向本公司移交所有自己掌握的包含有本公司商业秘密的文档、记录、笔记、提纲、数据、源程序、目标程序及任何其他材料，并办妥有关手续。</p><p>第八条 您违反本协议规定义务，未造成任何损失的，要扣罚您工资，并予以开除；给公司造成损失的，除按照公司规定予以开除外，还需承担由此引发的民事责任，行政责任，以及刑事责任。</p><p>第九条 适用法律及争议解决：</p><p>1\t本协议将适用中华人民共和国的管辖及解释。</p><p>2\t由本协议引起或与本协议有关的一切争议，包括有关其有效性或终止的任何问题，应由双方通过协商解决，协商不成，任何一方可将争议提交给北京仲裁委员会根据其现行仲裁规则进行仲裁解决。仲裁裁决是终局性的，对双方均有约束力。正在进行仲裁时，除争议的事项外，双方仍应继续行使各自在本协议项下的其他权利并履行各自在本协议项下的其他义务。</p><p>第十条 其他</p><p>未经另外一方的事先书面同意，任何一方不得向任何第三方披露 ：</p><p>(i)\t本协议的存在和目的；</p><p>(ii)\t本协议的条款和条件；</p><p>(iii)\t双方对拟定项目和保密信息进行商议的事实，或双方对保密信息进行分享的事实，除双方另外书面同意外，或者除了根据适用法律法规、股票交易规则、或任何政府部门或法院的命令而须进行的披露外，但条件是需要履行披露义务的一方应把要求披露的情况事先通知另一方且仅在被要求披露的范围内进行披露。</p><p>第十一条 本协议适用于在本公司工作的全体员工，包括正式员工、试用期员工、临时聘用人员、兼职人员、百度众测平台用户及合作开发人员等。</p><style>.js-popup-cancel {display: none}p {text-align: left}.vm {display: none}</style>";
            } else {
                newProtocol = protocol;
            }
        } else {
            // Example: saved text "A" and fetched text "B" sets the acceptance flag to 0 and saves
            // "B", so the dialog appears again. Identical text leaves both values alone.
            if (!newProtocol.equals(protocol)) {
                SysFacade.getConfigManager().setValue(
                        "isAgreedAuthorizeProtocol",
                        String.valueOf(0));
                SysFacade.getConfigManager().commit();
                SysFacade.getConfigManager().setValue(
                        "userAuthorizeProtocolContent", newProtocol);
                SysFacade.getConfigManager().commit();
            }
        }
    }

    /**
     * 从服务端获取最新的用户协议，之后弹出协议或继续登录
     */
    private void requestAgreement(final IAuthManager<BdussUserIdentity> authManager) {
        // Fetches the latest agreement text on a worker thread, with this activity set as the
        // task's host.
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl handle)
                            throws Exception {
                        // Written on the worker thread and read after the task finishes, in
                        // onFinish.
                        newProtocol = service.getAppProtocol(handle);
                        return null;
                    }
                })
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int resultCode) {
                        // Success keeps the fetched text, and failure clears it so checkAgreement
                        // falls back. For any other result code checkAgreement is skipped, but
                        // signProtocolAndLogin still runs with the current newProtocol.
                        if (resultCode == OnFinishListener.FINISH_STATE_SUCCESS) {
                            LogHelper.log(this, "Get AppProtocol Succeed");
                            checkAgreement();
                        } else if (resultCode == OnFinishListener.FINISH_STATE_FAIL) {
                            newProtocol = "";
                            checkAgreement();
                        }
                        signProtocolAndLogin(authManager);
                    }
                })
                .execute();

    }

    /**
     * Replaces the current layout with the two login buttons. It is called for a logged-out user
     * and when the fast-experience account check fails.
     */
    private void chooseLoginMode() {
        setContentView(R.layout.activity_choose_login_mode);
        baiduLoginBtn = (Button) findViewById(R.id.baidu_login_btn);
        baiduLoginBtn.setOnClickListener(baiduLoginOnClick);
        fakeLoginBtn = (Button) findViewById(R.id.fake_login_btn);
        fakeLoginBtn.setOnClickListener(fakeLoginOnClick);
    }

    /**
     * Creates the service on first use and reuses it afterwards.
     */
    private CollectionFakeUserService getCollectionFakeUserService() {
        if (fakeUserService == null) {
            fakeUserService = new CollectionFakeUserService();
        }
        return fakeUserService;
    }

    /**
     * For an existing session in fast-experience mode, the stored account is verified with the
     * server before continuing. Any other session goes straight to afterLoginLogics.
     */
    private void checkLoginMode(final IAuthManager<BdussUserIdentity> authManager) {
        if (CollectionConstants.isFakeLogin()) {
            LogHelper.log(this, "fakeUser '" + SysFacade.getAuthManager().getCurrentUser().getUserName()
                    + "' already logged in.");
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost(this)
                    .setBackgroundRunnable(new IBackgroundRunnable() {
                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl handle)
                                throws Exception {

                            // Sends the current user's name and BDUSS for checking and keeps the
                            // result in fakeLoginResult for onFinish.
                            fakeLoginResult = getCollectionFakeUserService().verifyFakeUserName(handle,
                                    SysFacade.getAuthManager().getCurrentUser().getUserName(),
                                    SysFacade.getAuthManager().getCurrentUser().getBduss());
                            return null;
                        }
                    })
                    .setOnFinishListener(new OnFinishListener() {
                        @Override
                        public void onFinish(int resultCode) {
                            // A nonzero error code or a failed request sends the user back to
                            // choosing a login mode. A cancelled check does neither and leaves the
                            // current layout in place.
                            if (resultCode == OnFinishListener.FINISH_STATE_SUCCESS) {
                                // 快速登录账号校验失败时重新选择登录方式
                                if (fakeLoginResult.getErrCode() != 0) {
                                    chooseLoginMode();
                                } else {
                                    afterLoginLogics();
                                }
                            } else if (resultCode == OnFinishListener.FINISH_STATE_FAIL) {
                                chooseLoginMode();
                            }
                        }
                    })
                    .execute();
        } else {
            afterLoginLogics();
        }
    }

    /**
     * Entry to the login stage. A logged-out user gets the login-mode choice, while a logged-in
     * one is logged to statistics and handed to checkLoginMode.
     */
    private void loginLogics(IAuthManager<BdussUserIdentity> authManager) {
        if (!authManager.isLogin()) {
            SysFacade.getStatisticsManager().logEvent(this, "EnterLoginRegister", "login_register");
            //登录界面选择
            chooseLoginMode();
        } else {
            LogHelper.log(this, "User '" + SysFacade.getAuthManager().getCurrentUser().getUserName()
                    + "' already logged in.");
            SysFacade.getStatisticsManager().logEvent(this, "AlreadyLogin",
                    SysFacade.getAuthManager().getCurrentUser().getUserName());
            checkLoginMode(authManager);
        }
    }
}
