/*
 * Holds photos for one user input as UrlFile entries. dispose deletes the local file of each entry
 * that has one, when that file still exists.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;
import com.baidu.android.microtask.model.UrlFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoListUserInput extends AbstractUserInput implements IDisposable {

	public static final String NAME = "PhotoList";

	private static final long serialVersionUID = 1L;

	private List<UrlFile> photoFileList = new ArrayList<UrlFile>();

	public PhotoListUserInput(Date date) {
		super(date);
	}

	public List<UrlFile> getPhotoFileList() {
		return photoFileList;
	}

	public void setPhotoFileList(List<UrlFile> photoFileList) {
		this.photoFileList = photoFileList;
	}

	@Override
	public void dispose() {
		for (UrlFile file : photoFileList) {
			// Entries whose getFile() returns null are skipped, so entries without a local file do
			// not throw here.
			if (file.getFile() != null) {
				if (file.getFile().exists()) {
					file.getFile().delete();
				}
			}
		}
	}

	@Override
	public String getName() {
		return NAME;
	}

}
