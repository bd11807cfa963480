/*
 * Lets the user pick a folder on external storage and a file name, then returns the chosen File to
 * the caller as an activity result. onCreate checks storage, wires up views found through the
 * subclass's abstract id getters and the adapter from createAdapter, and lists the storage root.
 * Tapping a folder reloads the list for that folder, and tapping a file copies its name into the
 * text field. The save button builds the target File in the current folder, asks before
 * overwriting an existing file, and finishes with RESULT_OK and the File under PARAM_FILE_TO_SAVE;
 * the back button finishes with RESULT_CANCELED.
 */
package com.baidu.android.collection_common.ui.filedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.util.IOHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class AbstractSaveFileDialogActivity extends Activity {
	/**
	 * Longest path text shown in the path view, counting the leading ellipsis; see displayPath.
	 */
	private static final int MAX_PATH_LENGTH = 50;
	public static final String PARAM_DEFAULT_FILE_EXTENSION = "DefaultFileExtension";
	public static final String PARAM_FILE_TO_SAVE = "FileToSave";
	public static final String PARAM_DEFAULT_FILE_NAME = "DefaultFileName";
	private FileAdapter _adapter;
	private EditText _etFileName;
	private TextView _tvPath;
	private Button _btnBack;
	private Button _btnSave;
	private ListView _lvFileList;
	/**
	 * Extension without the leading dot, read from PARAM_DEFAULT_FILE_EXTENSION; null means no
	 * extension is appended and every plain file is listed.
	 */
	private String _defaultExt = null;
	private List<FileViewModel> _files = new ArrayList<FileViewModel>();;
	private File _currentFolder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// goBack only calls finish, which does not end onCreate, so the layout is still built and
		// the folder still listed after a failed check.
		checkSDCard();
		initLayout();
		loadFolders();
	}

	private void initLayout() {
		setContentView(getContentLayoutId());
		_etFileName = (EditText) findViewById(getEtFileNameId());
		if (getIntent() != null) {
			String defaultName = getIntent().getStringExtra(
					PARAM_DEFAULT_FILE_NAME);
			if (defaultName != null) {
				_etFileName.setText(defaultName);
			}
			_defaultExt = getIntent().getStringExtra(PARAM_DEFAULT_FILE_EXTENSION);
		}
		_tvPath = (TextView) findViewById(getTvPathId());
		_lvFileList = (ListView) findViewById(getLvFileListId());
		_adapter = createAdapter();
		_adapter.setListItemOnClickListener(_fileItemOnClickListener);
		_lvFileList.setAdapter(_adapter);
		_btnBack = (Button) findViewById(getBtnBackId());
		// The back and save buttons may be absent from the subclass layout; a missing one is
		// simply not wired.
		if (_btnBack != null) {
			_btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}
		_btnSave = (Button) findViewById(getBtnSaveId());
		if (_btnSave != null) {
			_btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotFileToSave();
				}
			});
		}
	}

	private void checkSDCard() {
		if (!IOHelper.isSDCardAvailable()) {
			DI.getInstance(IToastBuilder.class).showToast(
					"请确保SD卡已经插入，并关闭USB大容量存储模式", Toast.LENGTH_SHORT);
			goBack();
		}
	}

	private void goBack() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * @param callback
	 *            the callback called when user confirm overwrite. (only when
	 *            click Yes button, sub class should call this callback,
	 *            otherwise, just leave it as it is)
	 */
	protected Dialog buildOverwriteConfirmationDialog(final Runnable callback) {
		return DI
				.getInstance(IDialogBuilder.class)
				.init(this)
				.setTitle("保存")
				.setMessage("文件已存在，是否覆盖？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (callback != null) {
									callback.run();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
	}

	private void gotFileToSave() {
		String fileName = _etFileName.getText().toString();
		// Appends the default extension only when the name has no dot at all: with extension txt,
		// report becomes report.txt, while a.b stays a.b.
		if (fileName.indexOf(".") < 0&&_defaultExt!=null) {
			fileName = fileName+"."+_defaultExt;
		}
		if (validateFileName(fileName)) {
			final File file = new File(_currentFolder, fileName);
			// The same callback ends the activity on both paths: directly for a new file, or from
			// the dialog's positive button for an existing one.
			Runnable callback = new Runnable() {
				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra(PARAM_FILE_TO_SAVE, file);
					setResult(RESULT_OK, data);
					finish();
				}
			};
			if (file.exists()) {
				buildOverwriteConfirmationDialog(callback).show();
			} else {
				callback.run();
			}
		}
	}

	/**
	 * Delegates the check to IOHelper.isFileNameValid and shows a toast when it fails, so callers
	 * only need to stop on false.
	 */
	private boolean validateFileName(String fileName) {
		if (IOHelper.isFileNameValid(fileName)) {
			return true;
		} else {
			DI.getInstance(IToastBuilder.class).showToast("文件名不合法，请去除特殊字符并重试",
					Toast.LENGTH_SHORT);
			return false;
		}
	}

	private GenericAdapter.ListItemOnClickListener<FileViewModel> _fileItemOnClickListener = new GenericAdapter.ListItemOnClickListener<FileViewModel>() {

		@Override
		public void onClick(FileViewModel m) {
			if (m != null) {
				File f = m.getFile();
				if (f != null) {
					selectFile(f);
				}
			}
		}
	};

	/**
	 * A directory becomes the current folder and the list reloads; a plain file only fills the
	 * name field and leaves the folder unchanged.
	 */
	private void selectFile(File f) {
		if (f.isDirectory()) {
			_currentFolder = f;
			loadFolders();
		} else {
			_etFileName.setText(f.getName());
		}
	}

	private void displayPath(String fileAbsolutePath) {
		// Swaps the storage root prefix for the label SDCard, then keeps the tail: a 60-character
		// path becomes an ellipsis plus its last 47 characters, 50 in all.
		fileAbsolutePath = fileAbsolutePath.replace(Environment
				.getExternalStorageDirectory().getAbsolutePath(), "SDCard");
		if (fileAbsolutePath.length() > MAX_PATH_LENGTH) {
			fileAbsolutePath = "..."
					+ fileAbsolutePath.substring(fileAbsolutePath.length()
							- MAX_PATH_LENGTH + 3);
		}
		_tvPath.setText(fileAbsolutePath);
	}

	private void loadFolders() {
		_files.clear();
		if (_currentFolder == null) {
			_currentFolder = Environment.getExternalStorageDirectory();
		}
		displayPath(_currentFolder.getAbsolutePath());
		// A parent entry is added everywhere except the storage root, so moving up through the
		// list stops at the root.
		if (!TextUtils.equals(_currentFolder.getAbsolutePath(), Environment
				.getExternalStorageDirectory().getAbsolutePath())) {
			_files.add(new FileViewModel(_currentFolder.getParentFile(),
					FileViewModel.DISPLAY_MODE_PARENT_FOLDER));
		}
		File[] files = _currentFolder.listFiles();
		// listFiles returns null when the path is not a readable directory, which is treated as an
		// empty folder.
		if (files == null) {
			files = new File[0];
		}
		// Two passes put all subfolders before the files; a file is shown only if it ends with the
		// default extension, when one is set.
		for (File f : files) {
			if (f.isDirectory()) {
				_files.add(new FileViewModel(f));
			}
		}
		for (File f : files) {
			if (!f.isDirectory()&&(_defaultExt==null||f.getName().endsWith("."+_defaultExt))) {
				_files.add(new FileViewModel(f));
			}
		}
		_adapter.setItems(_files);
		_adapter.notifyDataSetChanged();
	}

	protected abstract int getContentLayoutId();

	protected abstract int getEtFileNameId();

	protected abstract int getTvPathId();

	protected abstract int getLvFileListId();

	protected abstract int getBtnBackId();

	protected abstract int getBtnSaveId();
	
	protected abstract FileAdapter createAdapter();
}
