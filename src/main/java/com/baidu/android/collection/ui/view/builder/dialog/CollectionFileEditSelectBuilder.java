/*
 * Shows a bottom-sheet menu for a file entry and asks for confirmation before a delete. Each
 * showDialog call inflates a fresh menu layout into the reused sheet and lists the items with one
 * MenuListItemBuilder row each. It also listens for row clicks. A clicked MenuItem whose menu data
 * begins with 删除 opens a confirmation dialog obtained from DI. Confirming calls the listener's
 * onFileOperation. Both buttons close the confirmation and the sheet.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.MenuItem;
import com.baidu.android.collection.ui.view.builder.MenuListItemBuilder;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.IListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;

import java.util.List;

/**
 * Alert dialog for selecting operation on editing sub folder/subfiles
 *
 */
public class CollectionFileEditSelectBuilder extends AbstractCollectionFileBottomSheetDialogBuilder {
	/**
	 * Menu data of the last clicked MenuItem; it is reset to an empty string each time the sheet
	 * is shown.
	 */
	private String mCurrentTag;

	@Override
	public void showDialog(List<IListItemData> items) {
		// With no listener nothing is shown at all, since a confirmed delete has to be reported to
		// it.
		if (mListener != null) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(mContext);
			}

			mCurrentTag = "";
			if(bottomSheetDialog == null) {
				bottomSheetDialog = new BottomSheetDialog(mContext);
			}
			// A new view replaces the sheet's content on every call, so rows and click handlers
			// from an earlier show are dropped.
			LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.collection_popup_listmenu_view, null);
			bottomSheetDialog.setContentView(view);
			bottomSheetDialog.show();
			//this is where we hide bottom sheet
			Button bottomSheetButton = (Button)view.findViewById(R.id.btn_bottom);
			bottomSheetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomSheetDialog.dismiss();
				}
			});
			ListView menuListView = (ListView) view.findViewById(R.id.lv_tag_select);
			MultiSourceAdapter menuListViewAdapter = new MultiSourceAdapter(mContext, new IListItemViewBuilderDispatcher() {
				@Override
				public IListItemViewBuilder getViewBuilder(IListItemData model) {
					return new MenuListItemBuilder();
				}
			});
			menuListViewAdapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {
				@Override
				public void processEvent(ListItemViewEventObject event) {
					// Only events whose operation is "click" act. Other operations and models that
					// are not a MenuItem are ignored.
					if (TextUtils.equals(event.getOperation(), "click")) {
						Object modelObj = event.getModel();
						if (modelObj instanceof MenuItem) {
							final MenuItem modelItem = (MenuItem) modelObj;
							mCurrentTag = modelItem.getMenuData();
							// Entries whose data does not start with 删除 only update mCurrentTag
							// and leave the sheet open.
							if(mCurrentTag.startsWith("删除")) {
								DI.getInstance(IDialogBuilder.class)
										.init(mContext)
										.setMessage("确定删除吗？")
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												hideDialogPopUp();
											}
										})
										.setPositiveButton("删除", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Reports with the arguments 0 and null, then closes
												// the confirmation and the sheet.
												mListener.onFileOperation(0, null);
												dialog.dismiss();
												hideDialogPopUp();
											}
										})
										.create(R.layout.collection_dialog)
										.show();
							}
						}
					}
				}
			});
			menuListView.setAdapter(menuListViewAdapter);
			menuListViewAdapter.setItems(items);
		}
	}
}
