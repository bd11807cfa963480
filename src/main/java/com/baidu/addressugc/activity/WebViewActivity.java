/*
 * Displays a web page whose URL arrives in the intent extra "url", and keeps every followed link
 * inside the same web view. onLayoutInit enables JavaScript, installs the link-handling client and
 * sets up the title bar, and onPostInit then loads the URL. Before loading, the authentication
 * cookie header is written into the shared cookie store, but only for one fixed host and its
 * subdomains; other hosts load without it.
 */
package com.baidu.addressugc.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.auth.bduss.BdussCookieHeaderAuthProviderBuilder;
import com.baidu.android.collection_common.ui.AbstractFragmentActivity;

import java.util.Map;

public class WebViewActivity extends AbstractFragmentActivity {

	private WebView _wvMain;
	private TitleBarController _titleController = new TitleBarController(this); // 通用title构造复用

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		setContentView(R.layout.v2_activity_web_view);
		_wvMain = (WebView) findViewById(R.id.wv_main);

		_wvMain.getSettings().setJavaScriptEnabled(true);
		// Each navigation is loaded into this web view and reported as handled, so links do not
		// leave the activity.
		_wvMain.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				_wvMain.loadUrl(url);
				return true;
			}
		});

		// 配置标题
		_titleController.configBackButton(null, SysFacade.getResourceManager()
				.getDrawable(R.drawable.v3_i_back));
		_titleController.setTitle("微任务推送");
	}

	@Override
	public void onPostInit(Bundle savedInstanceState) {
		super.onPostInit(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String url = bundle.getString("url");
			// A null or empty URL is skipped entirely, which leaves the page blank.
			if (!TextUtils.isEmpty(url)) {
				Map<String, String> header = SysFacade
						.getAuthManager()
						.getAuthProvider(
								new BdussCookieHeaderAuthProviderBuilder())
						.getHttpHeaders();
				// 仅对指定主机带上bduss cookie，用于验证登录
				String host = Uri.parse(url).getHost();
				// The check accepts the exact host or a dot-prefixed suffix: a.test.example
				// matches, while atest.example does not, because the suffix includes the leading
				// dot. A URL with no parsable host skips the cookie.
				if (host != null && (host.equals("test.example") || host.endsWith(".test.example"))) {
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setCookie(url, header.get("Cookie"));
				}
				_wvMain.loadUrl(url);
			}
		}
	}

}
