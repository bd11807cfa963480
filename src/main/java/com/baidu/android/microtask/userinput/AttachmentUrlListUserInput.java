/*
 * Holds a list of tagged URL files for one user input; unlike the local attachment list, it
 * deletes nothing and is not IDisposable.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.microtask.model.TaggedUrlFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttachmentUrlListUserInput extends AbstractUserInput {

	public final static String NAME = "AttachmentUrlList";

	private static final long serialVersionUID = 1L;

	private List<TaggedUrlFile> _list = new ArrayList<TaggedUrlFile>();

	public AttachmentUrlListUserInput(Date date) {
		super(date);
	}

	/**
	 * Returns the live list, so callers fill it in place.
	 */
	public List<TaggedUrlFile> getFileList() {
		return _list;
	}

	public void setFileList(List<TaggedUrlFile> list) {
		_list = list;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
