/*
 * Lets the user bind a phone number in two steps: request an SMS verification code for an 11-digit
 * number, then send the number and code for verification through WSUserInfoAgent on background
 * tasks. Boolean flags (code sent, fetching, verifying, cooldown running) and the countdown's
 * remaining seconds are the shared state. updateControlEnabled recomputes every field's and
 * button's enabled state and label from that state after each change, text edit or timer tick.
 * With the "from_gate" extra the entry form shows at once and finish reports a result; otherwise
 * the current binding is loaded first.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSUserInfoAgent;
import com.baidu.android.crowdtestapi.model.GetVerifyCodeResult;
import com.baidu.android.crowdtestapi.model.PhoneVerifyResult;
import com.baidu.android.microtask.model.UserPhoneInfo;

public class BindPhoneActivity extends AbstractAddressUGCActivity {

	private LinearLayout _llVerifyCode;
	private LinearLayout _llBinded;
	/**
	 * Read from the "from_gate" intent extra in onLayoutInit; decides whether the current binding
	 * is loaded and whether finish sets a result.
	 */
	private boolean _fromGate = false; // 是否从关卡页面启动
	/**
	 * Set only when the verification response reports success; finish turns it into RESULT_OK.
	 */
	private boolean _bindSuccess = false; // 是否绑定成功
	/**
	 * True once the server reports the code was sent; only then can the code field and verify
	 * button be enabled. Every verification attempt clears it, so a new code must be requested
	 * after each try.
	 */
	private boolean _verifyCodeGot = false; // 是否已获取验证码
	private boolean _verifyCodeGetting = false; // 是否正在获取验证码
	private boolean _verifying = false; // 是否正在验证
	/**
	 * Set when a code is sent or the daily limit is hit; it keeps the get-code button disabled
	 * during the countdown, and TimeCounter.onFinish clears it.
	 */
	private boolean _justGotVerifyCode = false; // 刚获取到验证码
	private EditText _etPhone;
	private EditText _etVerifyCode;
	private Button _btnGetVerifyCode;
	private Button _btnVerify;
	private TextView _tvPhoneNumber;

	// edittext 联动
	private TextWatcher _textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			updateControlEnabled();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 计时器及相关变量
	class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Resets the label value so a fresh counter shows 60 before its first tick.
			_leftSecond = 60;
		}

		@Override
		public void onFinish() {
			// Ending the cooldown lets the user request another code.
			_justGotVerifyCode = false;
			updateControlEnabled();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 59500 ms left gives 59.
			_leftSecond = millisUntilFinished / 1000;
			updateControlEnabled();
		}
	}

	/**
	 * Replaced on every code request; the old one is cancelled first so an older countdown stops
	 * writing _leftSecond.
	 */
	private TimeCounter _timeCounter;
	private long _leftSecond = 60;// 秒

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		setContentView(R.layout.v3_bind_phone);
		_llVerifyCode = (LinearLayout) findViewById(R.id.ll_bind_phone);
		_llBinded = (LinearLayout) findViewById(R.id.ll_already_bind);

		// 获取入口参数
		_fromGate = getIntent().getBooleanExtra("from_gate", false);

		_etPhone = (EditText) findViewById(R.id.et_phone);
		_etVerifyCode = (EditText) findViewById(R.id.et_veri_code);
		_etPhone.addTextChangedListener(_textWatcher);
		_etVerifyCode.addTextChangedListener(_textWatcher);

		// 获取验证码
		_btnGetVerifyCode = (Button) findViewById(R.id.btn_get_veri_code);
		_btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});

		// 验证
		_btnVerify = (Button) findViewById(R.id.btn_verify);
		_btnVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verify();
			}
		});

		_tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);

		TitleBarController tbc = new TitleBarController(this);
		tbc.configBackButton(
				null,
				SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
		tbc.setTitle("绑定手机号");

		// From the gate the form is shown without asking the server; otherwise getPhoneBindInfo's
		// callback chooses between the form and the bound-number panel.
		if (_fromGate) {
			_llVerifyCode.setVisibility(View.VISIBLE);
			updateControlEnabled();
		} else {
			getPhoneBindInfo();
		}
	}

	/**
	 * Loads UserPhoneInfo on a background thread under a UI-hosted task that shows a loading
	 * message. On the UI thread it shows either the bound number or the entry form, and the finish
	 * listener refreshes control states whatever the outcome.
	 */
	private void getPhoneBindInfo() {
		DI.getInstance(IEasyAsyncTaskWithUI.class)
				.setHost(this)
				.setBackgroundRunnable(new IBackgroundRunnable() {
					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl executionControl)
							throws Exception {
						WSUserInfoAgent agent = DI
								.getInstance(WSUserInfoAgent.class);
						final UserPhoneInfo phoneInfo = agent
								.getUserPhoneInfo(executionControl);

						return new ICallbackRunnable() {
							@Override
							public void runOnUIThread() throws Exception {
								if (phoneInfo.IsBinded()) {
									_llVerifyCode.setVisibility(View.GONE);
									_llBinded.setVisibility(View.VISIBLE);
									_tvPhoneNumber.setText(phoneInfo
											.getPhoneNum());
								} else {
									_llVerifyCode.setVisibility(View.VISIBLE);
									_llBinded.setVisibility(View.GONE);
								}
							}
						};
					}
				}).setWorkingMessage("正在加载……")
				.setOnFinishListener(new OnFinishListener() {
					@Override
					public void onFinish(int exitCode) {
						updateControlEnabled();
					}
				}).execute();
	}

	/**
	 * An invalid number only shows a toast and sends nothing. A valid one sets the fetching flag,
	 * clears the code-sent flag and prepares a fresh 60 s counter, then requests the code in the
	 * background.
	 */
	private void getVerifyCode() {
		final String phoneNum = _etPhone.getText().toString().trim();
		if (isPhoneNumber(phoneNum)) {

			_verifyCodeGetting = true;
			_verifyCodeGot = false;

			if (_timeCounter != null) {
				_timeCounter.cancel();
			}
			// Created here but started only in the finish listener, and only if the response set
			// _justGotVerifyCode.
			_timeCounter = new TimeCounter(60 * 1000, 1000);

			// Disables the get-code button at once because _verifyCodeGetting is now true, so
			// repeated taps don't send more requests.
			updateControlEnabled();
			DI.getInstance(IEasyAsyncTask.class)
					.setBackgroundRunnable(new IBackgroundRunnable() {
						@Override
						public ICallbackRunnable runOnBackgroundThread(
								IExecutionControl executionControl)
								throws Exception {
							WSUserInfoAgent agent = DI
									.getInstance(WSUserInfoAgent.class);
							final GetVerifyCodeResult result = agent.getVerifyCode(
									executionControl, phoneNum);

							return new ICallbackRunnable() {
								@Override
								public void runOnUIThread() throws Exception {
									// Each known status maps to a toast. PHONE_SENT_TOO_MANY_TIMES
									// also starts the cooldown even though no code was sent, and
									// any other status leaves the flags unchanged.
									if (result.getStatus() == GetVerifyCodeResult.PHONE_USED) {
										_verifyCodeGot = false;
										SysFacade.showToast("手机号已经绑定其他帐号");
									} else if (result.getStatus() == GetVerifyCodeResult.CODE_SENT) {
										_verifyCodeGot = true;
										_justGotVerifyCode = true;
										SysFacade.showToast("验证码已发送，请耐心等待~");
									} else if (result.getStatus() == GetVerifyCodeResult.PHONE_SENT_TOO_MANY_TIMES) {
										_verifyCodeGot = false;
										_justGotVerifyCode = true;
										SysFacade.showToast("今天你已经试了太多次了~");
									}
								}
							};
						}
					}).setOnFinishListener(new OnFinishListener() {
						@Override
						public void onFinish(int exitCode) {
							// A non-success exit clears the code-sent flag and asks the user to
							// fetch again.
							if (exitCode != OnFinishListener.FINISH_STATE_SUCCESS) {
								_verifyCodeGot = false;
								SysFacade.showToast("验证码获取失败，请重新获取");
							}
							_verifyCodeGetting = false;
							updateControlEnabled();
							// The counter starts after updateControlEnabled, so the label reads 60
							// until the first tick replaces it.
							if (_justGotVerifyCode) {
								_timeCounter.start();
							}
						}
					}).execute();
		} else {
			SysFacade.showToast("您填写的号码格式不正确");
		}

	}

	/**
	 * Sends the phone and code without checking the number again; the phone field stays enabled,
	 * so it may differ from the number the code was sent to. The finish listener always clears
	 * _verifyCodeGot, so another code must be fetched before the next attempt.
	 */
	private void verify() {
		final String phoneNum = _etPhone.getText().toString().trim();
		final String veriCode = _etVerifyCode.getText().toString().trim();

		_verifying = true;
		updateControlEnabled();
		DI.getInstance(IEasyAsyncTask.class)
				.setBackgroundRunnable(new IBackgroundRunnable() {

					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl executionControl)
							throws Exception {
						WSUserInfoAgent agent = DI
								.getInstance(WSUserInfoAgent.class);
						final PhoneVerifyResult result = agent.verify(
								executionControl, phoneNum, veriCode);

						return new ICallbackRunnable() {

							@Override
							public void runOnUIThread() throws Exception {
								// Only result code 3 shows the success toast and finishes the
								// activity; other codes leave the form open.
								if (result.getVeriResultCode() == 3) {
									// 验证成功
								} else if (result.getVeriResultCode() == 4) {
									// 验证次数上限
									SysFacade.showToast("今天你已经试了太多次了~");
								} else if (result.getVeriResultCode() == 0
										|| result.getVeriResultCode() == 1) {
									// 验证失败
									SysFacade.showToast("验证失败！");
								}
								if (result.getVeriResultCode() == 3
										|| result.getVeriResultCode() == 3) {
									// 绑定成功
									SysFacade.showToast("绑定成功！");
									_bindSuccess = true;
									finish();
								}
							}
						};
					}
				}).setOnFinishListener(new OnFinishListener() {

					@Override
					public void onFinish(int exitCode) {
						if (exitCode != OnFinishListener.FINISH_STATE_SUCCESS) {
							SysFacade.showToast("连接失败，请重新验证");
						}

						_verifyCodeGot = false;
						_verifying = false;
						updateControlEnabled();
					}
				}).execute();
	}

	@Override
	public void finish() {
		if (_fromGate) {
			// 如果是从关卡启动的，回传成败
			if (_bindSuccess) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		super.finish();
	}

	/**
	 * Derives every control state from the flags and current text. With a code sent, verify needs
	 * a non-empty code and no verification running, and get-code shows the countdown while the
	 * cooldown runs. Without one, the code field and verify are off, and get-code is enabled only
	 * for a non-empty phone with no request or cooldown active. Example: _verifyCodeGot false,
	 * _justGotVerifyCode true and _leftSecond 42 give a disabled button labelled with 42 plus the
	 * suffix.
	 */
	private void updateControlEnabled() {
		String phoneNum = _etPhone.getText().toString().trim();
		String veriCode = _etVerifyCode.getText().toString().trim();

		if (_verifyCodeGot) {
			if (_justGotVerifyCode) {
				_btnGetVerifyCode.setEnabled(false);
				_btnGetVerifyCode.setText(String.valueOf(_leftSecond) + "秒后再次获取");
			} else {
				_btnGetVerifyCode.setEnabled(true);
				_btnGetVerifyCode.setText("免费获取验证码");
			}
			_etPhone.setEnabled(true);
			if (_verifying) {
				_etVerifyCode.setEnabled(false);
			} else {
				_etVerifyCode.setEnabled(true);
			}

			if (!TextUtils.isEmpty(veriCode) && !_verifying) {
				_btnVerify.setEnabled(true);
			} else {
				_btnVerify.setEnabled(false);
			}

		} else {
			_etVerifyCode.setEnabled(false);
			_btnVerify.setEnabled(false);
			_etPhone.setEnabled(true);

			if (TextUtils.isEmpty(phoneNum) || _verifyCodeGetting
					|| _justGotVerifyCode) {
				if (_justGotVerifyCode) {
					_btnGetVerifyCode.setText(String.valueOf(_leftSecond)
							+ "秒后再次获取");
				}
				_btnGetVerifyCode.setEnabled(false);
			} else {
				_btnGetVerifyCode.setEnabled(true);
				_btnGetVerifyCode.setText("免费获取验证码");
			}
		}
	}

	// 判断是否为手机号
	private boolean isPhoneNumber(String text) {
		// Accepts exactly 11 characters that all pass Character.isDigit, checked from the last one
		// backwards. A 10-digit input fails on length, and Character.isDigit also accepts
		// non-ASCII digit characters.
		if (TextUtils.isEmpty(text)) {
			return false;
		} else if (text.length() != 11) {
			return false;
		}

		for (int i = text.length(); --i >= 0;) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
