/*
 * Keeps a list of photo files and saves it to, and restores it from, an Android Bundle under the
 * key "taskPhotoFiles". It can also delete the files on disk, either all of them, one by index, or
 * by name in the image directory.
 */
package com.baidu.addressugc.ui;

import android.os.Bundle;

import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.util.IOHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiPhotoContainer {
	/**
	 * Restoring from a Bundle replaces this list; it is never null after loadBundle.
	 */
	private ArrayList<File> _photoFiles = new ArrayList<File>();

	public MultiPhotoContainer() {
	}

	public List<File> getPhotoFiles() {
		return _photoFiles;
	}

	public void setPhotoFiles(ArrayList<File> photoFiles) {
		this._photoFiles = photoFiles;
	}

	/**
	 * A null Bundle keeps the current list, and a Bundle without the key gives an empty list.
	 */
	public void loadBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			_photoFiles = (ArrayList<File>) savedInstanceState
					.getSerializable("taskPhotoFiles");
			if (_photoFiles == null)
				_photoFiles = new ArrayList<File>();
		}

	}

	public void saveBundle(Bundle outState) {
		outState.putSerializable("taskPhotoFiles", _photoFiles);
	}

	/**
	 * Deletes the files on disk but leaves their entries in the list.
	 */
	public void deletePhotoFiles() {
		for (File file : getPhotoFiles()) {
			if (file.exists())
				file.delete();
		}
	}

	public void deletePhotoFiles(List<String> photoNames) {
		for(String photoName:photoNames){
			// Names are resolved against the image directory, not against the files held in this
			// list.
			File photoPath = new File(FileManager.getImageDir(),photoName);
			if(IOHelper.ensureDir(photoPath)){
				IOHelper.deleteFile(photoPath);
			}
		}
	}

	public void deletePhotoFileAt(int index) {
		if (index < 0 || index >= getPhotoFiles().size())
			return;
			
		File file = getPhotoFiles().get(index);
		if (file.exists())
			file.delete();
			
		// Removing the entry shifts every later photo down one index.
		getPhotoFiles().remove(index);
	}
}
