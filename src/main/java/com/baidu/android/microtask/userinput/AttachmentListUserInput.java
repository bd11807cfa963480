/*
 * Holds a list of tagged local attachment files for one user input. dispose walks the list and
 * deletes the file behind each entry's getFile() when it still exists; a failed delete is not
 * reported, and the entries stay in the list.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;
import com.baidu.android.microtask.model.TaggedFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttachmentListUserInput extends AbstractUserInput implements
		IDisposable {

	public final static String NAME = "AttachmentList";

	private static final long serialVersionUID = 1L;

	private List<TaggedFile> _list = new ArrayList<TaggedFile>();

	public AttachmentListUserInput(Date date) {
		super(date);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<TaggedFile> getFileList() {
		return _list;
	}

	public void setFileList(List<TaggedFile> list) {
		_list = list;
	}

	@Override
	public void dispose() {
		for (TaggedFile file : _list) {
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
