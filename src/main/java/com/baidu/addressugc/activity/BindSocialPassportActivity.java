/*
 * Shows one image button for each of five social networks and toggles each between binding and
 * unbinding through the ISocialAuthManager from SysFacade. Tag-to-view and view-to-drawable maps
 * link the manager's tags to the buttons and their images. Buttons show colour drawables when
 * bound and gray ones when unbound, refreshed after a successful unbind or a completed auth. A
 * completed auth also notifies the recruit-task manager in the background for the share-bind
 * category.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.ShareBindRecruitTaskData;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.share.DefaultAuthListener;
import com.baidu.android.collection_common.share.ISocialAuthManager;
import com.baidu.android.sdkwrappers.share.BaiduSocialAuthManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定社交网络类型：新浪微博、QQZone、腾讯微博、人人、开心网
 */
public class BindSocialPassportActivity extends AbstractAddressUGCActivity {

	private ISocialAuthManager _socialAuthManager;

	private ImageView _btnBindSinaWeibo;
	private ImageView _btnBindQQZone;
	private ImageView _btnBindQQWeibo;
	private ImageView _btnBindRenren;
	private ImageView _btnBindKaixin;

	/**
	 * Drawable for a button whose network is bound; _authBtnUnBindSrc holds the gray image for
	 * unbound.
	 */
	private Map<View, Integer> _authBtnBindedSrc = new HashMap<View, Integer>();
	private Map<View, Integer> _authBtnUnBindSrc = new HashMap<View, Integer>();

	private AuthListener _mAuthListener;

	/**
	 * 所有认证的tag
	 */
	private List<String> _authTags = null;

	/**
	 * 标签和View的映射
	 */
	private Map<String, ImageView> _authViewTags = new HashMap<String, ImageView>();

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		// 设置绑定页已看标记
		SysFacade.getHelpConfig().setFlag("BindSocialReviewed");

		setContentView(R.layout.v3_activity_bind_social_passport);

		TitleBarController titleBarHolder = new TitleBarController(this);
		titleBarHolder.setTitle("绑定账号");
		titleBarHolder.configBackButton(null, getResources().getDrawable(
				R.drawable.v3_i_back));

		// Order matters: initSocialAuth stores the button fields in its maps, so they must be
		// found first, and updateAuthButtonState then needs both the maps and _authTags.
		initBtns();
		initSocialAuth();

		updateAuthButtonState();
	}

	private void initBtns() {
		_btnBindSinaWeibo = (ImageView) findViewById(R.id.btn_bind_sinaweibo);
		_btnBindSinaWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auth_social(BaiduSocialAuthManager.SINA_WEIBO_TAG);
			}
		});

		_btnBindQQZone = (ImageView) findViewById(R.id.btn_bind_qqzone);
		_btnBindQQZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auth_social(BaiduSocialAuthManager.QZONE_TAG);
			}
		});

		_btnBindQQWeibo = (ImageView) findViewById(R.id.btn_bind_qqweibo);
		_btnBindQQWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auth_social(BaiduSocialAuthManager.QQ_WEIBO_TAG);
			}
		});

		_btnBindRenren = (ImageView) findViewById(R.id.btn_bind_renren);
		_btnBindRenren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auth_social(BaiduSocialAuthManager.RENREN_TAG);
			}
		});

		_btnBindKaixin = (ImageView) findViewById(R.id.btn_bind_kaixin);
		_btnBindKaixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auth_social(BaiduSocialAuthManager.KAIXIN_TAG);
			}
		});
	}

	private void initSocialAuth() {
		_socialAuthManager = SysFacade.getSocialAuthManager();
		_socialAuthManager.init(this);
		_authTags = _socialAuthManager.getAuthTags();
		_mAuthListener = new AuthListener();

		_authViewTags.put(BaiduSocialAuthManager.SINA_WEIBO_TAG,
				_btnBindSinaWeibo);
		_authViewTags.put(BaiduSocialAuthManager.QZONE_TAG, _btnBindQQZone);
		_authViewTags
				.put(BaiduSocialAuthManager.QQ_WEIBO_TAG, _btnBindQQWeibo);
		_authViewTags.put(BaiduSocialAuthManager.RENREN_TAG, _btnBindRenren);
		_authViewTags.put(BaiduSocialAuthManager.KAIXIN_TAG, _btnBindKaixin);

		_authBtnBindedSrc.put(_btnBindSinaWeibo,
				R.drawable.bdsocialshare_sinaweibo);
		_authBtnBindedSrc.put(_btnBindQQZone, R.drawable.bdsocialshare_qqdenglu);
		_authBtnBindedSrc.put(_btnBindQQWeibo, R.drawable.bdsocialshare_qqweibo);
		_authBtnBindedSrc.put(_btnBindRenren, R.drawable.bdsocialshare_renren);
		_authBtnBindedSrc.put(_btnBindKaixin, R.drawable.bdsocialshare_kaixin);

		_authBtnUnBindSrc.put(_btnBindSinaWeibo,
				R.drawable.bdsocialshare_sinaweibo_gray);
		_authBtnUnBindSrc.put(_btnBindQQZone,
				R.drawable.bdsocialshare_qqdenglu_gray);
		_authBtnUnBindSrc.put(_btnBindQQWeibo,
				R.drawable.bdsocialshare_qqweibo_gray);
		_authBtnUnBindSrc.put(_btnBindRenren,
				R.drawable.bdsocialshare_renren_gray);
		_authBtnUnBindSrc.put(_btnBindKaixin,
				R.drawable.bdsocialshare_kaixin_gray);
	}

	/**
	 * Picks the bound or gray drawable; a view missing from the chosen map keeps its current
	 * image.
	 */
	private void setViewStatus(ImageView view, boolean hadBind) {
		if (hadBind) {
			if (_authBtnBindedSrc.containsKey(view)) {
				view.setImageResource(_authBtnBindedSrc.get(view));
			}
		} else {
			if (_authBtnUnBindSrc.containsKey(view)) {
				view.setImageResource(_authBtnUnBindSrc.get(view));
			}
		}
	}

	/**
	 * 更新按钮状态（根据是否已绑定告诉界面）
	 */
	private void updateAuthButtonState() {
		// A tag without a button or without a state entry is skipped, so networks this page has no
		// button for are ignored.
		Map<String, Boolean> authStates = _socialAuthManager.getAuthStates();
		for (String tag : _authTags) {
			if (!_authViewTags.containsKey(tag)) {
				continue;
			}
			if (!authStates.containsKey(tag)) {
				continue;
			}
			setViewStatus(_authViewTags.get(tag), authStates.get(tag));
		}
	}

	/**
	 * 点击事件开始发起认证
	 * @param type
	 *            认证的tag
	 */
	public void auth_social(String type) {
		// Reads the current state at click time. An unbound network starts the auth flow with the
		// shared listener, whose onComplete refreshes the buttons. A bound one is unbound at once,
		// and the images refresh only if the unbind reports success.
		Map<String, Boolean> authState = _socialAuthManager.getAuthStates();
		Boolean hadAuth = authState.get(type);
		if (!hadAuth) {
			// 去绑定
			_socialAuthManager.startAuth(type, _mAuthListener);
		} else {
			// 进行解绑定
			boolean unbindSucceed = _socialAuthManager.unbindAuth(type);
			if (unbindSucceed) {
				updateAuthButtonState();
			}
		}
	}

	/**
	 * Sends the recruit-task completion notice on a UI-hosted background task and returns no
	 * UI-thread callback, since nothing on screen changes afterwards.
	 */
	private void updateRecruitTask() {
		SysFacade.getEasyAsyncTaskWithUI(this).setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
				Facade.getInstance().getMTActivityManager().notifyRecruitTaskCompletion(ShareBindRecruitTaskData.CATEGORY);
				return null;
			}
		}).execute();
	}

	/**
	 * Only the no-argument onComplete adds behaviour to DefaultAuthListener: it refreshes the
	 * images and reports the recruit task. The empty onCancel replaces the base behaviour with
	 * nothing.
	 */
	private class AuthListener extends DefaultAuthListener {
		@Override
		public void onComplete() {
			super.onComplete();
			updateAuthButtonState();
			updateRecruitTask();
		}

		@Override
		public void onError(Exception e) {
			super.onError(e);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(JSONObject values) {
			super.onComplete(values);
		}

		@Override
		public void onComplete(JSONArray values) {
			super.onComplete(values);
		}
	}
}
