/*
 * Shows a bottom-sheet menu from which the user picks one tag. Each showDialog call inflates a
 * fresh menu layout into the reused sheet, renders every item with MenuListItemBuilder and listens
 * for row clicks. A click on a MenuItem passes its menu data to the listener's onTagChosen. Any
 * click closes the sheet, and the bottom button closes it without a choice.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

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
public class CollectionPhotoActionTagSelectBuilder extends AbstractCollectionTagBottomSheetDialogBuilder {

	/**
	 * Menu data of the last chosen MenuItem; it is cleared to an empty string whenever the sheet
	 * is shown.
	 */
	private String mCurrentTag;

	@Override
	public void showDialog(List<IListItemData> items) {
		// Without a listener nothing is shown, because a choice would have nowhere to go.
		if (mListener != null) {
			if(mInflater==null) {
				mInflater = LayoutInflater.from(mContext);
			}

			mCurrentTag = "";
			if(bottomSheetDialog == null) {
				bottomSheetDialog = new BottomSheetDialog(mContext);
			}
			// Inflating anew on every call replaces the earlier content, so old rows and handlers
			// are not reused.
			LinearLayout view = (LinearLayout)mInflater.inflate(R.layout.collection_popup_listmenu_view, null);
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
					if (TextUtils.equals(event.getOperation(), "click")) {
						Object modelObj = event.getModel();
						if (modelObj instanceof MenuItem) {
							final MenuItem modelItem = (MenuItem) modelObj;
							mCurrentTag = modelItem.getMenuData();
							mListener.onTagChosen(mCurrentTag);
						}
						// This sits outside the MenuItem check, so a click on a row with any other
						// model also closes the sheet, with no choice reported.
						bottomSheetDialog.dismiss();
					}
				}
			});
			menuListView.setAdapter(menuListViewAdapter);
			menuListViewAdapter.setItems(items);
		}
	}
}
