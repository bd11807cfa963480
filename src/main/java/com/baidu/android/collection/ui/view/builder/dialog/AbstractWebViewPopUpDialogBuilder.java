/*
 * Base builder for a full-screen popup driven by a URL string. init stores the Context. showPopUp
 * creates one AlertDialog on first use and reuses it; on API 11 and later it gets a translucent
 * full-screen theme. It then sets an about 88% opaque black backdrop (alpha 225) and shows the
 * dialog. Subclasses load content into its window afterwards, and hideDialogPopUp dismisses it
 * only while it is showing.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;

/**
 * Builder for dialogs that will display a webview in the popup
 */
public class AbstractWebViewPopUpDialogBuilder {
	protected Context mContext;
	protected AlertDialog mPopUpDialog;

	public AbstractWebViewPopUpDialogBuilder init(Context context) {
		this.mContext = context;
		return this;
	}

	public void showPopUp(String imgUrl) {
		if (mPopUpDialog == null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mPopUpDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();
			} else {
				mPopUpDialog = new AlertDialog.Builder(mContext).create();
			}
		}
		Window window = mPopUpDialog.getWindow();
		Drawable drawable = new ColorDrawable(0xff000000);
		drawable.setAlpha(225);
		window.setBackgroundDrawable(drawable);
		mPopUpDialog.show();
	}

	protected void hideDialogPopUp() {
		if (mPopUpDialog != null && mPopUpDialog.isShowing()) {
			mPopUpDialog.dismiss();
		}
	}
}
