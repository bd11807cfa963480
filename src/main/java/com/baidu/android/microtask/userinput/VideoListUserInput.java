/*
 * Holds local video files for one user input. dispose deletes each listed file that still exists,
 * ignores a failed delete, and leaves the list unchanged.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoListUserInput extends AbstractUserInput implements
		IDisposable {

	private List<File> _videoFileList = new ArrayList<File>();

	private static final long serialVersionUID = 1L;

	public static final String NAME = "VideoList";

	public VideoListUserInput(Date date) {
		super(date);
	}

	/**
	 * Returns the list itself; with no setter, callers add videos to it.
	 */
	public List<File> getVideoFileList() {
		return _videoFileList;
	}

	@Override
	public void dispose() {
		for (File file : _videoFileList) {
			if (file.exists()) {
				file.delete();
			}
		}

	}

	@Override
	public String getName() {
		return NAME;
	}

}
