/*
 * Pairs a File with how the file list should show it: as a file, as a folder, or as the entry that
 * leads to the parent folder.
 */
package com.baidu.android.collection_common.ui.filedialog;

import java.io.File;

public class FileViewModel {
	public static final int DISPLAY_MODE_FILE = 0;
	public static final int DISPLAY_MODE_FOLDER = 1;
	public static final int DISPLAY_MODE_PARENT_FOLDER = 2;

	private File _file;

	public File getFile() {
		return _file;
	}

	private int _displayMode;

	public int getDisplayMode() {
		return _displayMode;
	}

	/**
	 * @param displayMode
	 *            kept only when it is DISPLAY_MODE_PARENT_FOLDER; otherwise
	 *            the mode is derived from the file itself
	 */
	public FileViewModel(File file, int displayMode) {
		_file = file;
		// Only the parent mode is taken from the caller; otherwise isDirectory decides, so passing
		// FOLDER for a plain file still yields FILE.
		if (displayMode == DISPLAY_MODE_PARENT_FOLDER) {
			_displayMode = displayMode;
		} else {
			_displayMode = _file.isDirectory() ? DISPLAY_MODE_FOLDER
					: DISPLAY_MODE_FILE;
		}
	}

	public FileViewModel(File file) {
		_file = file;
		_displayMode = _file.isDirectory() ? DISPLAY_MODE_FOLDER
				: DISPLAY_MODE_FILE;
	}

}
