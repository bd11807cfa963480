/*
 * Base builder for a bottom sheet tied to a tag-operation listener. init stores the Context and
 * listener and returns this for chaining. It must come before showDialog, which builds the sheet
 * from that Context. The sheet is created once and reused on later calls, and hideDialogPopUp
 * closes it only while it is showing.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;

import com.baidu.android.collection.managers.handler.listener.ITagOperationListener;
import com.baidu.android.collection.ui.view.builder.IAttachmentTagDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.List;

/**
 * 附件相关操作弹层基类，默认以BottomSheetDialog方式展现
 *
 */
public class AbstractCollectionTagBottomSheetDialogBuilder implements IAttachmentTagDialogBuilder {
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected BottomSheetDialog bottomSheetDialog;
	protected ITagOperationListener mListener;

	@Override
	public IAttachmentTagDialogBuilder init(Context context, ITagOperationListener listener) {
		this.mContext = context;
		this.mListener = listener;
		return this;
	}

	@Override
	public void showDialog(List<IListItemData> items) {
		if(bottomSheetDialog == null) {
			bottomSheetDialog = new BottomSheetDialog(mContext);
		}
		bottomSheetDialog.show();
	}

	protected void hideDialogPopUp() {
		if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
			bottomSheetDialog.dismiss();
		}
	}

}
