/*
 * Base builder for a bottom sheet tied to a file-operation listener. init stores the Context and
 * listener and returns this so calls can chain. It must run before showDialog, which builds the
 * BottomSheetDialog from that Context. The sheet is created on first use and reused afterwards,
 * and hideDialogPopUp closes it.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;

import com.baidu.android.collection.managers.handler.listener.IFileOperationListener;
import com.baidu.android.collection.ui.view.builder.IAttachmentFileDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.List;

/**
 * 附件相关操作弹层基类，默认以BottomSheetDialog方式展现
 *
 */
public class AbstractCollectionFileBottomSheetDialogBuilder implements IAttachmentFileDialogBuilder {
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected BottomSheetDialog bottomSheetDialog;
	protected IFileOperationListener mListener;

	@Override
	public IAttachmentFileDialogBuilder init(Context context, IFileOperationListener listener) {
		this.mContext = context;
		this.mListener = listener;
		return this;
	}

	@Override
	public void showDialog(List<IListItemData> items) {
		// Without an override the sheet is shown with no content; the subclasses fill it from
		// items.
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
