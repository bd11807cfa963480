/*
 * Binds FileViewModel items to list rows by giving the generic adapter a builder that creates a
 * FileListItemView for every row, passing along the row layout, the ids of its name and icon
 * views, and the folder and file image resources.
 */
package com.baidu.android.collection_common.ui.filedialog;

import android.content.Context;

import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

import java.util.List;

public class FileAdapter extends GenericAdapterWithGenericView<FileViewModel> {

	public FileAdapter(Context context, List<FileViewModel> items,
			final int resLayout, final int textViewId, final int fileIconId,
			final int folderImgResId, final int fileImgResId) {
		super(context);
		this.setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<GenericListItemView<FileViewModel>>() {
			@Override
			public GenericListItemView<FileViewModel> buildView(Context context) {
				return new FileListItemView(context, resLayout, textViewId,
						fileIconId, folderImgResId, fileImgResId);
			}
		});
	}

}
