/*
 * Base builder for a full-screen popup that shows a file. init stores the Context and
 * file-operation listener. showPopUp creates one AlertDialog on first use, reuses it on later
 * calls, gives it a dark backdrop and shows it. Subclasses then set the window content after
 * calling it. hideDialogPopUp dismisses the dialog only while it exists and is showing.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;

import com.baidu.android.collection.managers.handler.listener.IFileOperationListener;

import java.io.File;

public class AbstractCollectionPopUpDialogBuilder implements ICollectionPopUpDialogBuilder {
	protected Context mContext;
	protected AlertDialog mPopUpDialog;
	protected IFileOperationListener mListener;

	@Override
	public ICollectionPopUpDialogBuilder init(Context context, IFileOperationListener listener) {
		this.mContext = context;
		this.mListener = listener;
		return this;
	}

	@Override
	public void showPopUp(File file) {
		if (mPopUpDialog == null) {
			// The AlertDialog.Builder constructor that takes a theme exists only from API 11, so
			// older devices get the default theme.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mPopUpDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();
			} else {
				mPopUpDialog = new AlertDialog.Builder(mContext).create();
			}
		}
		Window window = mPopUpDialog.getWindow();
		Drawable drawable = new ColorDrawable(0xff000000);
		// Alpha 225 of 255 makes the backdrop about 88% opaque black, and it is reapplied on every
		// show.
		drawable.setAlpha(225);
		window.setBackgroundDrawable(drawable);
		mPopUpDialog.show();
	}

	public Context getContext() {
		return mContext;
	}

	protected void hideDialogPopUp() {
		if (mPopUpDialog != null && mPopUpDialog.isShowing()) {
			mPopUpDialog.dismiss();
		}
	}
}
