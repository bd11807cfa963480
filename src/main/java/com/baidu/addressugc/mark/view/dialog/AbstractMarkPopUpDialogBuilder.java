/*
 * Builds and shows a translucent full-screen alert dialog for a file. The dialog is created on the
 * first showPopUp and reused afterwards. init must run first, because the dialog is built from the
 * stored context. hideDialogPopUp closes the dialog only while it is showing.
 */
package com.baidu.addressugc.mark.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Window;

import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;

import java.io.File;

public class AbstractMarkPopUpDialogBuilder implements IMarkPopUpDialogBuilder{

	protected Context mContext;
	protected IFileOperationListener mListener;
	
	protected AlertDialog mPopUpDialog;

	@Override
	public IMarkPopUpDialogBuilder init(Context context,
			IFileOperationListener listener) {
		mContext = context;
		mListener = listener;
		
		return this;
	}

	@Override
	public void showPopUp(final File file) { 
		// The dialog is built once. The themed builder constructor needs API level 11 (Honeycomb),
		// so older devices get the default theme.
		if (mPopUpDialog == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mPopUpDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();
			} else {
				mPopUpDialog = new AlertDialog.Builder(mContext).create();
			}
		}
		
		Window window = mPopUpDialog.getWindow();
		Drawable d = new ColorDrawable(Color.BLACK);
		// Alpha 225 out of 255 keeps the black backdrop mostly opaque, and it is set again on
		// every show.
		d.setAlpha(225);
		window.setBackgroundDrawable(d);
		
		mPopUpDialog.show();
	}
	
	protected void hideDialogPopUp() {
		// The check lets callers invoke this before any dialog exists, or after it has closed.
		if (mPopUpDialog != null && mPopUpDialog.isShowing()) {
			mPopUpDialog.dismiss();
		}
	}

}
