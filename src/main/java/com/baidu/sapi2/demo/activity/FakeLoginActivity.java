/*
 * Shows an account and password form and checks the pair with CollectionFakeUserService off the UI
 * thread. If the error code is zero and the username is not empty, it returns RESULT_OK with the
 * username, the uid and the entered password in the result extras under the KEY_ constants, then
 * finishes. In every other case it shows a toast and stays open. Empty fields are rejected before
 * any request is made.
 */
package com.baidu.sapi2.demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.android.collection.managers.service.CollectionFakeUserService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.user.CollectionFakeLogin;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.EasyAsyncTask;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.sapi2.demo.standard.R;

public class FakeLoginActivity extends Activity implements View.OnClickListener {
    /**
     * Keys of the extras that login() puts in the result intent.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_BDUSS = "bduss";
    private EditText et_name;
    private EditText et_password;
    private Button mLoginBtn;
    private ImageView iv_see_password;

    public static final int REQUEST_FILL_UNAME = 1003;
    private static final int REQUEST_QR_LOGIN_APP = 1002;
    private static final int REQUEST_SOCIAL_LOGIN = 1001;
    private ImageButton leftBtn;
    private CollectionFakeUserService fakeUserService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fake_login);

        initViews();

        setupEvents();

        initData();
    }

    private void initViews() {
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        et_name = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        leftBtn = (ImageButton) findViewById(R.id.fake_btn_title_left);
    }

    private void setupEvents() {
        mLoginBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.fake_btn_title_left) {
            onBackPressed();
        }
    }

    /**
     * Created on first use and reused after that. The first use comes from inside
     * runOnBackgroundThread, so that is where the service is created.
     */
    private CollectionFakeUserService getCollectionFakeUserService() {
        if (fakeUserService == null) {
            fakeUserService = new CollectionFakeUserService();
        }
        return fakeUserService;
    }

    private void login() {
        // Both fields are trimmed before this check, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(getAccount())) {
            SysFacade.showToast("你输入的账号为空！");
            return;
        }
        if (TextUtils.isEmpty(getPassword())) {
            SysFacade.showToast("你输入的密码为空！");
            return;
        }

        // A new intent and bundle are made for each attempt; they are final so the UI-thread
        // callback can fill them.
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        // The EasyAsyncTask comes from DI. Its background step runs the check and returns a
        // callback whose runOnUIThread handles the result, so toasts, setResult and finish all
        // happen there.
        DI.getInstance(EasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                // getAccount and getPassword read the fields again here, so the values sent are
                // what the fields hold when the task runs, not when the button was pressed.
                final CollectionResult<CollectionFakeLogin> result = getCollectionFakeUserService().verifyFakeUserName(control, getAccount(), getPassword());
                return new ICallbackRunnable() {
                    @Override
                    public void runOnUIThread() throws Exception {
                        // Any non-zero error code counts as a rejection. A zero code still fails
                        // if the returned username is empty.
                        if (result.getErrCode() != 0) {
                            LogHelper.log(this, "authorization fail. errCode: " + String.valueOf(result.getErrCode()));
                            SysFacade.showToast("请填写正确用户名和密码");
                        } else {
                            CollectionFakeLogin fakeLogin = result.getData();
                            if (TextUtils.isEmpty(fakeLogin.getUsername())) {
                                LogHelper.log(this, "authorization fail username empty");
                                SysFacade.showToast("请填写正确用户名和密码");
                            } else {
                                SysFacade.showToast("登录成功");
                                bundle.putString(KEY_USERNAME, fakeLogin.getUsername());
                                bundle.putString(KEY_UID, String.valueOf(fakeLogin.getUid()));
                                bundle.putString(KEY_BDUSS, getPassword());
                                intent.putExtras(bundle);
                                LogHelper.log(this, "login success");
                                // The caller receives RESULT_OK and the extras only on this path.
                                // Back and the left button finish without a result, so the caller
                                // then sees RESULT_CANCELED.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                };
            }
        }).setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int rescode) {
                // Runs after the task ends. Any state other than FINISH_STATE_SUCCESS shows a
                // general failure toast.
                if (rescode != OnFinishListener.FINISH_STATE_SUCCESS) {
                    LogHelper.log(this, "return from fill username, username still empty");
                    SysFacade.showToast("登录失败，请选择其他方法登录");
                }
            }
        }).executeParallelly();

    }

    /**
     * Trimmed text of the account field, used by both the empty check and the background request.
     */
    public String getAccount() {
        return et_name.getText().toString().trim();
    }

    public String getPassword() {
        return et_password.getText().toString().trim();
    }

    public void setLoginBtnClickable(boolean clickable) {
        mLoginBtn.setClickable(clickable);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
