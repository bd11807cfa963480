/*
 * Builds the profile tab: it shows the current user's name, avatar, converted score and
 * phone-binding state, and routes button taps to other screens or to a confirm-then-send-log
 * dialog. onLayoutInit sets the order: it flags a "fake" user first, then binds views, wires
 * listeners, sizes icons and starts the loads. A fake user gets no avatar, score or binding load,
 * and three buttons get no listener. Each network load runs on a background thread and touches
 * views only in its UI-thread callback. setTabImage runs both on init and on each tab resume to
 * keep the host's tab icons in the profile state.
 */
package com.baidu.addressugc.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AboutUsActivity;
import com.baidu.addressugc.activity.BindPhoneActivity;
import com.baidu.addressugc.activity.MessageCenterActivity;
import com.baidu.addressugc.activity.MyIncomeHostActivity;
import com.baidu.addressugc.activity.SettingsActivity;
import com.baidu.addressugc.util.ImageUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.util.BitmapHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.crowdtestapi.CTLogReporter;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSUserInfoAgent;
import com.baidu.android.crowdtestapi.model.ScoreInfo;
import com.baidu.android.microtask.model.UserPhoneInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

public class MyInfoFragment extends AbstractTabFragment {

	public static final int START_RELATION_ACTIVITY = 300;
	/**
	 * Any numeric user id strictly above this value marks a fake user: "1000000001" counts,
	 * "1000000000" does not.
	 */
	public static final long FAKE_USER_ID_OFFSET = 1000000000;

	/**
	 * Minimum gap, in milliseconds, between avatar downloads; 3,600,000 ms is one hour, compared
	 * against Date.getTime() differences.
	 */
	private static final int LOAD_AVATAR_TIME = 3600000;

	private ImageView _ivAvatar;
	private TextView _tvMtScore;
	private TextView _tvUserInfo;
	private Button _btnMessageCenter;
	private Button _btnScoreIncome;
	private Button _btnSettings;
	private Button _btnAboutUs;
	private Button _btnSendLog;
	private Button _btnBinding;

	private ScoreInfo _scoreInfo = null;
	/**
	 * Set only after a successful avatar download; while null, the next getUserInfo call always
	 * downloads.
	 */
	private Date _lastRefreshTime = null;

	private boolean isFakeUser = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		SysFacade.getStatisticsManager().logEvent(this.getActivity(),
				"ProfileTab", "create_view");
		return inflater.inflate(R.layout.v4_fragment_my_info, parent,
				false);
	}

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		// Must run before setButtonOnClickEvent and getUserInfo, since both branch on isFakeUser;
		// setBinding must precede every step that touches the button fields.
		judgeFakeUser();
		setBinding();
		setButtonOnClickEvent();
		setDrawableSize();
		getUserInfo();
		setTabImage();
	}

	private void judgeFakeUser() {
		String userId = CTFacade.getUserManager().getCurrentUser().getUserId();
		// With no user id the user is treated as real; a non-numeric id makes Long.valueOf throw
		// NumberFormatException.
		if (userId == null) {
			return;
		}
		long userIdLong = Long.valueOf(userId);
		if (userIdLong > FAKE_USER_ID_OFFSET) {
			isFakeUser = true;
		}
	}

	private void setBinding() {
		_ivAvatar = (ImageView) getView().findViewById(R.id.iv_avatar);
		_tvMtScore = (TextView) getView().findViewById(R.id.text_score_income);
		_tvUserInfo = (TextView) getView().findViewById(R.id.tv_user_info);
		_btnMessageCenter = (Button) getView().findViewById(
				R.id.my_message_center);
		_btnScoreIncome = (Button) getView().findViewById(R.id.btn_score_income);
		_btnSettings = (Button) getView().findViewById(R.id.btn_settings);
		_btnAboutUs = (Button) getView().findViewById(R.id.btn_about_us);
		_btnSendLog = (Button) getView().findViewById(R.id.btn_send_log);
		_btnBinding = (Button) getView().findViewById(R.id.btn_my_info_binding);
	}

	private void setButtonOnClickEvent() {
		_btnSettings.setOnClickListener(_btnSettingsOnClickListener);
		_btnAboutUs.setOnClickListener(_btnAboutUsOnClickListener);
		_btnSendLog.setOnClickListener(_btnSendLogOnClickListener);

		// For a fake user these three buttons get no listener, so taps on them do nothing.
		if (!isFakeUser) {
			_btnMessageCenter
					.setOnClickListener(_btnMessageCenterOnClickListener);
			_btnScoreIncome.setOnClickListener(_btnScoreIncomeOnClickListener);
			_btnBinding.setOnClickListener(_btnBindingClickListener);
		}
	}

	private void sendLog() {
		CTLogReporter.reportLog(this, "", null);
	}

	/**
	 * Shrinks the button icons to half their intrinsic size.
	 */
	private void setDrawableSize() {
		Drawable arrowRightDrawable = getResources().getDrawable(
				R.drawable.arrow_right_gray);
		Drawable iMessage = getResources().getDrawable(
				R.drawable.v4_i_message);
		Drawable iSendLog = getResources().getDrawable(
				R.drawable.v4_i_send_log);
		Drawable iScoreIncome = this.getResources().getDrawable(
				R.drawable.v4_i_score_income);
		Drawable iSettings = this.getResources().getDrawable(
				R.drawable.v4_i_settings);
		Drawable iAboutUs = getResources().getDrawable(R.drawable.v4_i_about_us);

		// setCompoundDrawables draws each drawable at its bounds, so bounds must be set first;
		// integer halving turns a 45x45 icon into 22x22.
		arrowRightDrawable.setBounds(0, 0,
				arrowRightDrawable.getIntrinsicWidth() / 2,
				arrowRightDrawable.getIntrinsicHeight() / 2);
		iMessage.setBounds(0, 0, iMessage.getIntrinsicWidth() / 2,
				iMessage.getIntrinsicHeight() / 2);
		iScoreIncome.setBounds(0, 0, iScoreIncome.getIntrinsicWidth() / 2,
				iScoreIncome.getIntrinsicHeight() / 2);
		iSettings.setBounds(0, 0, iSettings.getIntrinsicWidth() / 2,
				iSettings.getIntrinsicHeight() / 2);
		iAboutUs.setBounds(0, 0, iAboutUs.getIntrinsicWidth() / 2,
				iAboutUs.getIntrinsicHeight() / 2);
		iSendLog.setBounds(0, 0, iSendLog.getIntrinsicWidth() / 2,
				iSendLog.getIntrinsicHeight() / 2);

		_btnMessageCenter.setCompoundDrawables(null, null, iMessage, null);
		// The same arrow drawable instance is shared by three buttons.
		_btnScoreIncome.setCompoundDrawables(iScoreIncome, null,
				arrowRightDrawable, null);
		_btnSettings.setCompoundDrawables(iSettings, null, arrowRightDrawable,
				null);
		_btnAboutUs.setCompoundDrawables(iAboutUs, null, arrowRightDrawable,
				null);
		_btnSendLog.setCompoundDrawables(iSendLog, null, null, null);
	}

	// 获取用户信息
	private void getUserInfo() {
		Date currentDate = new Date();
		loadUserName();

		if (!isFakeUser) {
			// 获取头像
			if (_lastRefreshTime == null
					|| currentDate.getTime() - _lastRefreshTime.getTime() > LOAD_AVATAR_TIME) {
				getAvatarFromServer();
			}

			// The score and binding loads run on every call for a real user, with no time check.
			getGiftInfoFromServer();
			getPhoneBindInfo();
		}
	}

	private void loadUserName() {
		// This assumes the auth manager's current user is a BdussUserIdentity. Any other type
		// throws ClassCastException.
		String userName = SysFacade.getAuthManager().getCurrentUser().getUserName();
        this._tvUserInfo.setText(userName);
	}

	// get avatar.
	private void getAvatarFromServer() {
		DI.getInstance(IEasyAsyncTaskWithUI.class)
				.setHost(this)
				.setBackgroundRunnable(new IBackgroundRunnable() {

					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl control) throws Exception {
						// Runs off the UI thread; the returned file is consumed only by the
						// UI-thread callback below.
						final File imgFile = CTFacade.getUserManager()
								.downloadUserAvatar(getActivity());

						return new ICallbackRunnable() {

							@Override
							public void runOnUIThread() throws Exception {
								// Decoding happens before the file is marked for deletion;
								// deleteOnExit only removes it when the JVM exits, so the file
								// stays on disk until then.
								loadAvatar(imgFile);
								// The refresh time is recorded only on success, so a failed
								// download is retried on the next call.
								_lastRefreshTime = new Date();
                                if (imgFile != null && imgFile.exists()) {
                                    imgFile.deleteOnExit();
                                }
							}
						};
					}
				})
				.setWorkingMessage("正在加载用户信息")
				.setOnFinishListener(new OnFinishListener() {

					@Override
					public void onFinish(int executeResult) {
						// 1: the background thread failed
						if (executeResult == OnFinishListener.FINISH_STATE_FAIL) {
                            // A failed download falls back to the default avatar rather than
                            // leaving the view empty.
                            loadAvatar(null);
						}
					}
				}).execute();
	}

	private void loadAvatar(File imgFile) {
		// A null or missing file shows the bundled default avatar instead.
		if (imgFile != null && imgFile.exists()) {
			Bitmap bmp = BitmapHelper.generateLimitedSizeBitmap(imgFile, -1,
					3600);
			_ivAvatar.setImageBitmap(ImageUtil.toRoundBitmap(bmp));
		} else {
			Drawable defaultDrawable = getResources().getDrawable(
					R.drawable.v4_i_avatar);
			_ivAvatar.setImageDrawable(defaultDrawable);

		}
	}

	// get score and gift info.
	private void getGiftInfoFromServer() {
		LogHelper.log(this, "正在加载礼券信息");

		// Unlike the other two loads, this task sets no host, working message or finish listener;
		// if it fails, the score text keeps whatever the layout set.
		DI.getInstance(IEasyAsyncTask.class)
				.setBackgroundRunnable(new IBackgroundRunnable() {

					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl control) throws Exception {

						// The result goes into a field and is read back in the UI callback.
						_scoreInfo = CTFacade.getScoreManager().getTotalScore(
								control);

						return new ICallbackRunnable() {

							@Override
							public void runOnUIThread() throws Exception {
								loadScore(_scoreInfo);
							}
						};
					}
				}).execute();
	}

	private void loadScore(ScoreInfo scoreInfo) {
		// "0.00" keeps two decimals; with a score of 125 the quotient is 2.5 and the text becomes
		// "2.50" plus the currency suffix.
		DecimalFormat df = new DecimalFormat("0.00");
		// A null ScoreInfo falls through to this default, so the view reads "0.00" plus the
		// suffix.
		String MtScoreStr = "0.00";
		if (scoreInfo != null) {
			// 50 points make one yuan
			float mtScore = (float) scoreInfo.getMtScore() / 50;
			MtScoreStr = df.format(mtScore);
		}
		_tvMtScore.setText(MtScoreStr + "元");
	}

	private void getPhoneBindInfo() {
		DI.getInstance(IEasyAsyncTaskWithUI.class)
				.setHost(this)
				.setBackgroundRunnable(new IBackgroundRunnable() {

					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl control) throws Exception {

						final UserPhoneInfo phoneInfo = DI.getInstance(
								WSUserInfoAgent.class).getUserPhoneInfo(
								control);

						return new ICallbackRunnable() {

							@Override
							public void runOnUIThread() throws Exception {
								String result = "";
								// The button label shows the bound or unbound text depending only
								// on IsBinded.
								if (phoneInfo.IsBinded()) {
									result = "已绑定";
								} else {
									result = "未绑定";
								}
								_btnBinding.setText(result);

							}
						};
					}
				}).setWorkingMessage("正在加载……").execute();
	}

	@Override
	public void onTabResume() {
		super.onTabResume();

		setTabImage();
	}

	private void setTabImage() {
		// These views belong to the host activity, not this fragment; its layout must contain both
		// ids, and the collection icon is set inactive while the profile icon is set active.
		ImageView tabImageCollection = (ImageView) getActivity()
				.findViewById(R.id.iv_collection);
		ImageView tabImageSelfInfo = (ImageView) getActivity().findViewById(
				R.id.iv_profile);

		tabImageCollection
				.setImageResource(R.drawable.v5_btn_collection_unactive);
		tabImageSelfInfo.setImageResource(R.drawable.v5_btn_self_info_active);
	}

	private View.OnClickListener _btnMessageCenterOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(getActivity(),
					"MyInfoMessageCenter", "click");
			navigateTo(MessageCenterActivity.class);
		}
	};

	private View.OnClickListener _btnScoreIncomeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(getActivity(),
					"MyInfoScoreIncome", "click");
			navigateTo(MyIncomeHostActivity.class);
		}
	};

	private View.OnClickListener _btnSettingsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(getActivity(),
					"MyInfoSettings", "click");
			navigateTo(SettingsActivity.class);
		}
	};

	private View.OnClickListener _btnAboutUsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(getActivity(),
					"MyInfoAboutUs", "click");
			navigateTo(AboutUsActivity.class);
		}
	};

	private View.OnClickListener _btnSendLogOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(getActivity(),
					"MyInfoSendLog", "click");
			// The log is sent only after the user confirms; either button dismisses the dialog.
			DI.getInstance(IDialogBuilder.class)
					.init(MyInfoFragment.this.getActivity())
					.setTitle("是否发送日志")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sendLog();
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.create(R.layout.user_protocol_confirm_again).show();
		}
	};

	private View.OnClickListener _btnBindingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(getActivity(),
					"MyInfoBindPhone", "click");
			navigateTo(BindPhoneActivity.class);
		}
	};
}
