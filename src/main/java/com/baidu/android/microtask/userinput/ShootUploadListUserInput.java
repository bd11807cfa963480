/*
 * Holds tagged local files for one user input. dispose deletes the file behind each entry's
 * getFile() when it still exists, and the entries stay in the list.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;
import com.baidu.android.microtask.model.TaggedFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShootUploadListUserInput extends AbstractUserInput implements
		IDisposable {

	public final static String NAME = "ShootUploadList";

	private static final long serialVersionUID = 1L;

	private List<TaggedFile> mTaggedFileList = new ArrayList<TaggedFile>();

	public ShootUploadListUserInput(Date date) {
		super(date);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<TaggedFile> getFileList() {
		return mTaggedFileList;
	}

	/**
	 * Swapping the list changes which files a later dispose deletes.
	 */
	public void setFileList(List<TaggedFile> list) {
		this.mTaggedFileList = list;
	}

	@Override
	public void dispose() {
		for (TaggedFile file : mTaggedFileList) {
			if (file.getFile().exists()) {
				file.getFile().delete();
			}
		}
	}

	@Override
	public String getName() {
		return NAME;
	}

}
