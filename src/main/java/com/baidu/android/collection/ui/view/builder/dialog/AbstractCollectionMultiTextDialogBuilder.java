package com.baidu.android.collection.ui.view.builder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.baidu.android.collection.R;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.List;

/**
 * Builder for simply dialogs that only display a line of description text
 * Multiple text strings use ListView implementation for convenience
 */
public class AbstractCollectionMultiTextDialogBuilder {
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected Dialog mPopUpDialog;

	/**
	 * Stores the context that showPopUp uses to build the dialog; call it first.
	 */
	public AbstractCollectionMultiTextDialogBuilder init(Context context) {
		this.mContext = context;
		return this;
	}

	public void showPopUp(List<IListItemData> items) {
		// The dialog is built once with the Dialog style and reused; subclasses set its content
		// view after this call returns.
		if (mPopUpDialog == null) {
			mPopUpDialog = new Dialog(mContext, R.style.Dialog);
		}
		mPopUpDialog.show();
	}

	protected void hideDialogPopUp() {
		if (mPopUpDialog != null && mPopUpDialog.isShowing()) {
			mPopUpDialog.dismiss();
		}
	}
}
