/*
 * Shows one video URL in a full-screen WebView popup, loading a page with a single video element
 * that has native controls. The superclass creates and shows the dialog first. This method then
 * replaces the content with the shared web view layout and configures the WebView. An outside tap
 * or the cancel button closes it.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.baidu.android.collection.R;

public class CollectionJsVideoFilePopUpDialogBuilder extends AbstractWebViewPopUpDialogBuilder {
	@Override
	public void showPopUp(String videoUrl) {
		super.showPopUp(videoUrl);
		Window window = mPopUpDialog.getWindow();
		window.setContentView(R.layout.collection_popup_webview);
		WebView videoWebView = (WebView) window.findViewById(R.id.wv_show_img);
		ImageButton cancelBtn = (ImageButton) window.findViewById(R.id.iv_cancel_image_show);

		videoWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		videoWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//内容大小自适应
		videoWebView.getSettings().setLoadWithOverviewMode(true);
		videoWebView.getSettings().setUseWideViewPort(true);
		videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// A null URL skips loading, so the popup shows an empty page.
		if (videoUrl != null) {
			String html = "<video style=\"width: 100%;height: auto;\" controls=\"controls\" src=\"" + TextUtils.htmlEncode(videoUrl) + "\" />";
			videoWebView.loadData(html, "text/html; charset=UTF-8", null);
		}
		mPopUpDialog.setCanceledOnTouchOutside(true);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialogPopUp();
			}
		});
	}
}
