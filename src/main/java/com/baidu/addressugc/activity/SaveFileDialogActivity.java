/*
 * Supplies the layout, view ids and list adapter that the generic save-file dialog base class
 * needs, tying that dialog to this app's resources.
 */
package com.baidu.addressugc.activity;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.filedialog.AbstractSaveFileDialogActivity;
import com.baidu.android.collection_common.ui.filedialog.FileAdapter;

/**
 * 文件保存对话框
 */
public class SaveFileDialogActivity extends AbstractSaveFileDialogActivity {
	
	@Override
	protected FileAdapter createAdapter() {
		// The second argument is passed as null; the remaining ids are the item layout, the name
		// and icon views, then the folder and file icons.
		return new FileAdapter(this, null, 
				R.layout.listitem_file, R.id.tv_file_name, R.id.iv_file_icon,
				R.drawable.folder_icon, R.drawable.file_icon);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_save_file;
	}

	@Override
	protected int getTvPathId() {
		return R.id.tv_path;
	}

	@Override
	protected int getLvFileListId() {
		return R.id.lv_file_list;
	}

	@Override
	protected int getEtFileNameId() {
		return R.id.et_file_name;
	}

	@Override
	protected int getBtnBackId() {
		return R.id.btn_title_left;
	}

	@Override
	protected int getBtnSaveId() {
		return R.id.btn_save;
	}

}
