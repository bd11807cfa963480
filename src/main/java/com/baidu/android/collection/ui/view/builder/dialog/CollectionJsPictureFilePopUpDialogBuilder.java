/*
 * Shows one image URL in a full-screen WebView popup. After the superclass creates and shows the
 * dialog, the window content is replaced with the web view layout. Zoom and fit-to-width settings
 * are applied, and a one-tag HTML page is loaded. Tapping outside or the cancel button closes it.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.baidu.android.collection.R;

public class CollectionJsPictureFilePopUpDialogBuilder extends AbstractWebViewPopUpDialogBuilder {
	@Override
	public void showPopUp(String imgUrl) {
		super.showPopUp(imgUrl);
		Window window = mPopUpDialog.getWindow();
		window.setContentView(R.layout.collection_popup_webview);
		WebView imgWebView = (WebView) window.findViewById(R.id.wv_show_img);
		ImageButton cancelBtn = (ImageButton) window.findViewById(R.id.iv_cancel_image_show);

		imgWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		imgWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//内容大小自适应
		imgWebView.getSettings().setUseWideViewPort(true);
		imgWebView.getSettings().setLoadWithOverviewMode(true);
		imgWebView.getSettings().setSupportZoom(true);        //设置可以支持缩放
		imgWebView.getSettings().setBuiltInZoomControls(true);//设置出现缩放工具
		imgWebView.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮

		if (imgUrl != null) {
			// htmlEncode escapes quotes and ampersands, so a.jpg?x=1&y=2 becomes a.jpg?x=1&amp;y=2
			// and cannot end the src attribute early. A null URL leaves the view empty.
			String html = "<img style=\"margin: 0 auto;display: block;max-width: 100%;height: auto;\" src=\"" + TextUtils.htmlEncode(imgUrl) + "\" />";
			imgWebView.loadData(html, "text/html; charset=UTF-8", null);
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
