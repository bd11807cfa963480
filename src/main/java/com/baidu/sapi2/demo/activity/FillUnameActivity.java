/*
 * Lets a logged-in user add a username to the account. The display name is shown on resume, and
 * typed text has its spaces removed and is validated on each change. The done button sends the
 * text, together with the session bduss, to the account service. The callback shows a progress
 * dialog while the request runs, then a toast with the result, and closes the screen only on
 * success.
 */
package com.baidu.sapi2.demo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.demo.TitleActivity;
import com.baidu.sapi2.demo.standard.R;
import com.baidu.sapi2.result.FillUsernameResult;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

public class FillUnameActivity extends TitleActivity implements TextWatcher, View.OnFocusChangeListener {

    private TextView mAccountTipText;

    private TextView mAccountText;

    private EditText mUsernameTxt;

    private RelativeLayout mDoneBtn;

    private Button mClearBtn;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_filluname);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the shown name follows the current session. If no one is
        // logged in, the layout's own text stays.
        if (SapiAccountManager.getInstance().isLogin()){
            // 账号/邮箱/手机号/uname
            String accountUsername = SapiAccountManager.getInstance().getSession("displayname");
            mAccountTipText.setText(R.string.sapi_login_account_tip);
            mAccountText.setText(accountUsername);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Only the left button shows. The right one is INVISIBLE, so it still takes up its space.
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_filluname);
        mAccountTipText = (TextView) findViewById(R.id.login_account_tip);
        mAccountText = (TextView) findViewById(R.id.login_account);
        mUsernameTxt = (EditText) findViewById(R.id.username);
        mUsernameTxt.addTextChangedListener(this);
        mUsernameTxt.setOnFocusChangeListener(this);

        mClearBtn = (Button) findViewById(R.id.clear_username);
        mClearBtn.setOnClickListener(this);
        mDoneBtn = (RelativeLayout) findViewById(R.id.done);
        mDoneBtn.setOnClickListener(this);

        // Runs once at setup so the done button starts in the state that fits the field's first
        // text.
        checkBtnEnable();
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        // finish该Activity时取消fillUsername
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        // super.onClick handles the title buttons, so the left button's cancel path still works.
        super.onClick(v);
        if (v.getId() == R.id.done) {
            fillUsername();
        } else if (v.getId() == R.id.clear_username) {
            mUsernameTxt.setText("");
        }
    }

    private void fillUsername() {
        String rawBduss = SapiAccountManager.getInstance().getSession("bduss");
        String username = mUsernameTxt.getEditableText().toString();
        SapiAccountManager.getInstance().getAccountService().fillUsername(callback, rawBduss, username);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.username) {
            if (hasFocus) {
                String usernameStr = "";
                // 获取用户名输入框中内容
                Editable editable = mUsernameTxt.getEditableText();
                usernameStr = editable != null ? editable.toString() : "";
                mClearBtn.setVisibility(usernameStr.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                mClearBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == mUsernameTxt.getEditableText()) {
            // If a space is found, kickWhiteSpace calls setText, which fires afterTextChanged
            // again with the cleaned text; that inner call finds no space and stops. For example,
            // typing "ab c" sets "abc", and the rest of this method runs on both passes, with
            // checkBtnEnable reading the cleaned field each time.
            kickWhiteSpace(mUsernameTxt, s);
            String str = s != null ? s.toString() : "";
            mClearBtn.setVisibility(mUsernameTxt.isFocused() && str.trim().length() > 0 ? View.VISIBLE : View.GONE);

            checkBtnEnable();
        }
    }

    /**
     * 去空格
     */
    private void kickWhiteSpace(EditText editText, Editable editable) {
        String str = "";
        if (editable != null) {
            str = editable.toString();
        }
        if (str.contains(" ")) {
            editText.setText(str.replace(" ", ""));
        }
    }

    /**
     * 检查"完成"按钮是否可用
     */
    private void checkBtnEnable() {
        // The enabled state follows SapiUtils.isValidUsername on the field's whole current text
        // and is recomputed on each edit.
        if (SapiUtils.isValidUsername(mUsernameTxt.getEditableText().toString())) {
            mDoneBtn.setEnabled(true);
        } else {
            mDoneBtn.setEnabled(false);
        }
    }
    
    /**
     * Kept as a field, so every fillUsername call uses this one callback. It shows the progress
     * dialog and the result toasts against this activity.
     */
    private FillUsernameCallback callback = new FillUsernameCallback() {
        @Override
        public void onStart() {
            try {
                // A failure to show or dismiss the dialog is only logged, so it does not break the
                // request flow.
                progressDialog = ProgressDialog.show(FillUnameActivity.this,
                        null, "补填中...", false);
            } catch (Throwable t) {
                Log.e(t);
            }
        }

        @Override
        public void onFinish() {
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
                Log.e(t);
            }
        }

        @Override
        public void onUserHaveUsername(FillUsernameResult fillUsernameResult) {
            // The message and code are shown together; for example, message M with code 7 shows as
            // "M(7)".
            Toast.makeText(FillUnameActivity.this, String.format("%s(%d)", fillUsernameResult.getResultMsg(), fillUsernameResult.getResultCode()), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onBdussExpired(FillUsernameResult fillUsernameResult) {
            Toast.makeText(FillUnameActivity.this, String.format("%s(%d)", fillUsernameResult.getResultMsg(), fillUsernameResult.getResultCode()), Toast.LENGTH_SHORT).show();
            // Focus goes back to the username field, and the activity stays open.
            mUsernameTxt.requestFocus();
        }

        @Override
        public void onSuccess(FillUsernameResult fillUsernameResult) {
            Toast.makeText(FillUnameActivity.this, fillUsernameResult.getResultMsg(), Toast.LENGTH_SHORT).show();
            // Success finishes without calling setResult, so a caller waiting for a result gets
            // RESULT_CANCELED, the same code onLeftBtnClick sets.
            finish();
        }

        @Override
        public void onFailure(FillUsernameResult fillUsernameResult) {
            Toast.makeText(FillUnameActivity.this, String.format("%s(%d)", fillUsernameResult.getResultMsg(), fillUsernameResult.getResultCode()), Toast.LENGTH_SHORT).show();
        }
    };

}
