/*
 * Drives an account sign-in demo screen: onCreate initialises the SapiHelper singleton, then
 * buttons either launch the login and phone-registration activities or call SapiHelper's logout,
 * suggest-name and loga requests. Results come back two ways: finished activities return
 * credentials through onActivityResult, while each SapiHelper request reports through a
 * SapiCallBack that posts a message to mHandler. The handler then runs setupTips or one of the
 * handle methods, which share the session fields (mBduss and the rest) and the enabled state of
 * the logout and loga buttons.
 */
package com.baidu.sapi2.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiCallBack;
import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.Utils;
import com.baidu.sapi2.model.SuggestNameResponse;
import com.baidu.sapi2.ui.LoginActivity;
import com.baidu.sapi2.ui.PhoneRegistActivity;

public class SapiDemo extends Activity implements View.OnClickListener {
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * which activity's extras are being read.
	 */
	public static final int REQUEST_REGIST = 1;

	public static final int REQUEST_LOGIN = 2;

	/**
	 * Message what values; each callback class posts exactly one of them, and mHandler dispatches
	 * on them.
	 */
	private static final int MSG_UPDATE_TIP_LOGON = 1;

	private static final int MSG_UPDATE_TIP_LOGOUT = 2;

	private static final int MSG_UPDATE_TIP_SUGGEST = 3;

	private static final int MSG_UPDATE_TIP_LOGA = 4;

	/**
	 * These four values go only to SapiHelper.initial in onCreate.
	 */
	private static final int ENVIROMENT = 0;

	private static final String TPL = "lo";

	private static final String APPID = "1";

	private static final String SIGNKEY = "YOUR_SIGN_KEY";

	private TextView mStatusTxt;
	private TextView mUsernameTxt;
	private TextView mPasswordTxt;
	private TextView mEmailTxt;
	private TextView mUidTxt;

	private TextView mBdussTxt;
	private TextView mPtokenTxt;
	private TextView mStokenTxt;

	private EditText mSuggestNameTxt;
	private TextView mSuggestResultTxt;

	private Button mLoginBtn;
	private Button mRegistBtn;
	private Button mLogoutBtn;
	private Button mSuggestBtn;
	private Button mLogaBtn;

	/**
	 * Session state filled from activity results; setupTips treats mBduss alone as the logged-in
	 * flag.
	 */
	private String mUsername = null;
	private String mPassword = null;
	private String mEmail = null;

	private String mBduss = null;
	private String mPtoken = null;
	private String mStoken = null;

	private String mUid = null;

	/**
	 * A fresh callback is created per request and kept here for the duration of that request.
	 */
	private LogoutCallBack mLogoutCallBack = null;
	private SuggestNameCallBack mSuggestNameCallBack = null;
	private LogaCallBack mLogaCallBack = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Must run before any button can reach SapiHelper; onDestroy pairs it with destroy().
		SapiHelper.getInstance().initial(getApplicationContext(), ENVIROMENT,
				TPL, APPID, SIGNKEY);

		setupViews();
	}

	private void setupViews() {
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);

		mRegistBtn = (Button) findViewById(R.id.regist_btn);
		mRegistBtn.setOnClickListener(this);

		mLogoutBtn = (Button) findViewById(R.id.logout_btn);
		mLogoutBtn.setOnClickListener(this);
		// Logout and loga start disabled and are only enabled by a MSG_UPDATE_TIP_LOGON message.
		mLogoutBtn.setEnabled(false);

		mStatusTxt = (TextView) findViewById(R.id.status);
		mUsernameTxt = (TextView) findViewById(R.id.username);
		mPasswordTxt = (TextView) findViewById(R.id.password);
		mBdussTxt = (TextView) findViewById(R.id.bduss);
		mPtokenTxt = (TextView) findViewById(R.id.ptoken);
		mStokenTxt = (TextView) findViewById(R.id.stoken);
		mEmailTxt = (TextView) findViewById(R.id.email);
		mUidTxt = (TextView) findViewById(R.id.uid);

		mSuggestNameTxt = (EditText) findViewById(R.id.suggestname);
		mSuggestResultTxt = (TextView) findViewById(R.id.suggestresult);
		mSuggestBtn = (Button) findViewById(R.id.suggest_btn);
		mSuggestBtn.setOnClickListener(this);

		mLogaBtn = (Button) findViewById(R.id.loga_btn);
		mLogaBtn.setOnClickListener(this);
		mLogaBtn.setEnabled(false);

		// All session fields are still null here, so the first render shows the unlogged status
		// and empty values.
		setupTips();
	}

	private void setupTips() {
		final String username = mUsername;
		final String password = mPassword;
		final String bduss = mBduss;
		final String stoken = mStoken;
		final String ptoken = mPtoken;
		final String email = mEmail;
		final String uid = mUid;

		// Logon is judged solely on bduss: a login result carrying a username but no bduss still
		// shows as unlogged.
		final boolean isLogon = bduss != null ? true : false;
		mStatusTxt.setText(isLogon ? R.string.status_logon
				: R.string.status_unlogin);
		mUsernameTxt.setText(getString(R.string.username_title,
				username != null ? username : ""));
		mPasswordTxt.setText(getString(R.string.password_title,
				password != null ? password : ""));

		mBdussTxt.setText(getString(R.string.bduss_title, bduss != null ? bduss
				: ""));

		mStokenTxt.setText(getString(R.string.stoken_title,
				stoken != null ? stoken : ""));

		mPtokenTxt.setText(getString(R.string.ptoken_title,
				ptoken != null ? ptoken : ""));

		mEmailTxt.setText(getString(R.string.email_title, email != null ? email
				: ""));
		mUidTxt.setText(getString(R.string.uid_title, uid != null ? uid : ""));
	}

	private void handleLogout(final int code, final Object data) {
		// Restores the label that logout() replaced with its in-progress text, whatever the
		// outcome.
		mLogoutBtn.setText(R.string.logout);
		switch (code) {
		// Only code 0 clears the session, so the setupTips call below then renders the unlogged
		// state with empty fields.
		case 0:
			mLogoutBtn.setEnabled(false);
			mLogaBtn.setEnabled(false);
			mUsername = null;
			mPassword = null;
			mEmail = null;
			mBduss = null;
			mPtoken = null;
			mStoken = null;
			mUid = null;
			break;
		// On -200 or any other failure the session is kept and both buttons are re-enabled so the
		// user can retry.
		case -200:
			mLogoutBtn.setEnabled(true);
			mLogaBtn.setEnabled(true);
			Toast.makeText(this, "网络不通，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		default:
			mLogoutBtn.setEnabled(true);
			mLogaBtn.setEnabled(true);
			Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT)
					.show();
			break;
		}
		setupTips();
	}
	
	private void handleLoga(final int code, final Object data) {
		// The loga button is disabled after every outcome, success included, and only a new logon
		// message enables it again.
		mLogaBtn.setText(R.string.loga);
		mLogaBtn.setEnabled(false);
		switch (code) {
		case 0:
			// On success the data object is shown as the auth string.
			final String auth = data.toString();
			Toast.makeText(this, "auth=" + auth, Toast.LENGTH_SHORT).show();
			break;
		case -200:
			Toast.makeText(this, "网络不通，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		// These codes each map to their own string resource; anything unlisted falls to
		// unknown_error.
		case 210000:
			Toast.makeText(this, R.string.tpl_not_permit, Toast.LENGTH_SHORT).show();
			break;
		case 210001:
			Toast.makeText(this, R.string.login_fail_over_limit, Toast.LENGTH_SHORT).show();
			break;
		case 210002:
			Toast.makeText(this, R.string.check_token_fail, Toast.LENGTH_SHORT).show();
			break;
		case 140008:
			Toast.makeText(this, R.string.version_too_old, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT)
					.show();
			break;
		}		
	}

	private void handleSuggest(final int code, final Object data) {
		mSuggestBtn.setText("getSuggestName");
		mSuggestBtn.setEnabled(true);
		switch (code) {
		case 0:
			final SuggestNameResponse response = (SuggestNameResponse) data;
			// For example, with mIsExists true and a list of "ab1", "ab2", the text becomes the
			// header line followed by "ab1\r\n" and "ab2\r\n".
			if (!response.mIsExists) {
				mSuggestResultTxt.setText("该用户名未存在!可用!");
			} else {
				String result = "该用户名已存在！请用以下建议用户名：\r\n";
				for (int i = 0; i < response.mSuggestList.size(); i++)
					result = result + response.mSuggestList.get(i) + "\r\n";

				mSuggestResultTxt.setText(result);
			}
			mSuggestResultTxt.setVisibility(View.VISIBLE);
			break;
		case 130007:
			Toast.makeText(this, "用户名不可用!", Toast.LENGTH_SHORT).show();
			break;
		// Every code other than 0 and 130007 gets the same toast as a network failure.
		default:
			Toast.makeText(this, "网络不通，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		}
		setupTips();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what initial() set up, matching the call in onCreate.
		SapiHelper.getInstance().destroy();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.login_btn) {
			final Intent intent = new Intent(SapiDemo.this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		} else if (id == R.id.regist_btn) {
			final Intent intent = new Intent(SapiDemo.this,
					PhoneRegistActivity.class);
			startActivityForResult(intent, REQUEST_REGIST);
		} else if (id == R.id.logout_btn) {
			logout();
		} else if (id == R.id.suggest_btn) {
			getSuggestName();
		} else if (id == R.id.loga_btn) {
			loga();
		}
	}

	private void logout() {
		// Both buttons are disabled before the request so it cannot be sent twice; if logout
		// returns false they stay disabled and the label is unchanged, since no callback is
		// expected.
		mLogoutBtn.setEnabled(false);
		mLogaBtn.setEnabled(false);
		mLogoutCallBack = new LogoutCallBack();
		final boolean success = SapiHelper.getInstance().logout(
				mLogoutCallBack, mBduss, mPtoken, mStoken);
		if (success) {
			mLogoutBtn.setText("正在退出登录...");
		}
	}

	private void getSuggestName() {
		// Input failing Utils.isValid sends nothing and gives no feedback.
		if (Utils.isValid(mSuggestNameTxt.getEditableText().toString())) {
			mSuggestNameCallBack = new SuggestNameCallBack();
			final boolean success = SapiHelper.getInstance().getSuggestName(
					mSuggestNameCallBack, mSuggestNameTxt.getEditableText().toString());
			if (success) {
				mSuggestBtn.setText("正在获取推荐用户名...");
			}
		}
	}
	
	private void loga() {
		// Unlike logout, the button is not disabled here; handleLoga disables it when the result
		// arrives.
		mLogaCallBack = new LogaCallBack();
		final boolean success = SapiHelper.getInstance().loga(
				mLogaCallBack, mBduss, mPtoken);
		if (success) {
			mLogaBtn.setText("正在loga...");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as a cancelled activity, leaves the session fields
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_REGIST: {
				// The registration result sets no uid or email, so those fields keep whatever an
				// earlier login stored.
				final Bundle bundle = data.getExtras();
				if (bundle != null) {
					mUsername = bundle.getString("username");
					mPassword = bundle.getString("password");
					mBduss = bundle.getString("bduss");
					mPtoken = bundle.getString("ptoken");
					mStoken = bundle.getString("stoken");
					// Posted to the handler, not called directly, so the update follows the same
					// path as the SapiHelper callbacks.
					mHandler.sendEmptyMessage(MSG_UPDATE_TIP_LOGON);// 更新界面提示文字显示
				}
				break;
			}
			case REQUEST_LOGIN: {
				final Bundle bundle = data.getExtras();
				if (bundle != null) {
					mUsername = bundle.getString("username");
					mPassword = bundle.getString("password");
					mUid = bundle.getString("uid");
					mBduss = bundle.getString("bduss");
					mPtoken = bundle.getString("ptoken");
					mStoken = bundle.getString("stoken");
					mEmail = bundle.getString("email");
					mHandler.sendEmptyMessage(MSG_UPDATE_TIP_LOGON);// 更新界面提示文字显示
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Created when the activity is constructed, so it processes messages on the looper of that
	 * thread, and all view changes made from callbacks happen there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIP_LOGON:
				setupTips();
				mLogoutBtn.setEnabled(true);
				mLogaBtn.setEnabled(true);
				break;
			case MSG_UPDATE_TIP_LOGOUT:
				// Callbacks put the result code in arg2 and the payload in obj; arg1 is always 0
				// and is ignored.
				handleLogout(msg.arg2, msg.obj);
				break;
			case MSG_UPDATE_TIP_SUGGEST:
				handleSuggest(msg.arg2, msg.obj);
				break;
			case MSG_UPDATE_TIP_LOGA:
				handleLoga(msg.arg2, msg.obj);
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Each callback only forwards its code and data into a message, leaving all view work to
	 * mHandler.
	 */
	private class LogoutCallBack implements SapiCallBack {

		@Override
		public void onEvent(int code, final Object data) {
			// For example, a logout failure with code -200 becomes a message with what 2, arg2
			// -200 and the data as obj, which handleLogout turns into re-enabled buttons and a
			// toast.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_TIP_LOGOUT,
					0, code, data));
		}

	}

	private class SuggestNameCallBack implements SapiCallBack {

		@Override
		public void onEvent(int code, final Object data) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_TIP_SUGGEST,
					0, code, data));
		}

	}
	
	private class LogaCallBack implements SapiCallBack {

		@Override
		public void onEvent(int code, final Object data) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_TIP_LOGA,
					0, code, data));
		}

	}
}
