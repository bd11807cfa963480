/*
 * Shows the given items as a list of text rows in a plain dialog with a cancel button. The
 * superclass call creates the Dialog once and shows it. This override then inflates a layout and
 * sets it as the content. It binds a new adapter that renders every item with
 * MultiTextListItemBuilder, and the negative button dismisses the dialog.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.ui.view.builder.MultiTextListItemBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.IListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;

import java.util.List;

public class CollectionHtmlTextDialogBuilder extends AbstractCollectionMultiTextDialogBuilder {


	@Override
	public void showPopUp(List<IListItemData> items) {
		super.showPopUp(items);
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.collection_async_upload_fail_dialog, null);
		// The layout is inflated on every call and replaces the earlier content, so each show
		// starts from a new list.
		mPopUpDialog.setContentView(view);
		mPopUpDialog.show();

		Button cancelTitle = (Button) view.findViewById(R.id.negativeButton);
		cancelTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopUpDialog.dismiss();
			}
		});
		ListView contentList = (ListView) view.findViewById(R.id.message_list);
		MultiSourceAdapter contentListAdapter = new MultiSourceAdapter(mContext, new IListItemViewBuilderDispatcher() {
			@Override
			public IListItemViewBuilder getViewBuilder(IListItemData model) {
				return new MultiTextListItemBuilder();
			}
		});
		contentList.setAdapter(contentListAdapter);
		contentListAdapter.setItems(items);
	}
}
