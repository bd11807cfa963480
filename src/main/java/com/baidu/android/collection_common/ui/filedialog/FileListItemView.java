/*
 * One row of the file list: the layout-taking constructor finds the name and icon views in the
 * inflated layout, and setItem fills them from a FileViewModel.
 */
package com.baidu.android.collection_common.ui.filedialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.collection_common.ui.layout.GenericListItemView;

public class FileListItemView extends GenericListItemView<FileViewModel> {
	private TextView _tvFileName;
	private ImageView _ivFileIcon;
	private int _folderImgResId, _fileImgResId;

	/**
	 * Passes layout 0 and looks up no views, so setItem needs the other constructor.
	 */
	public FileListItemView(Context context) {
		super(context, 0);

	}

	public FileListItemView(Context context, int resLayout, int textViewId,
			int fileIconId, int folderImgResId, int fileImgResId) {
		super(context, resLayout);
		_tvFileName = (TextView) (this.getInflate()
				.findViewById(textViewId));
		_ivFileIcon = (ImageView) (this.getInflate().findViewById(
				fileIconId));
		_folderImgResId = folderImgResId;
		_fileImgResId = fileImgResId;
	}

	@Override
	public void setItem(FileViewModel model) {
		super.setItem(model);
		// Parent entries show .. instead of the folder name; only files get the file icon, and
		// both folder modes get the folder icon.
		_tvFileName.setText(model.getDisplayMode() == FileViewModel.DISPLAY_MODE_PARENT_FOLDER ? ".."
				: model.getFile().getName());
		_ivFileIcon
				.setImageResource(model.getDisplayMode() == FileViewModel.DISPLAY_MODE_FILE ? _fileImgResId
						: _folderImgResId);
	}

}
