/*
 * Holds log files for one user input as entries keyed by a local file with a string value. dispose
 * deletes each key file that still exists, and a failed delete goes unreported.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;
import com.baidu.android.collection_common.model.ISerializableEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogFileListUserInput extends AbstractUserInput implements
		IDisposable {

	private List<ISerializableEntry<File, String>> _logFileList = new ArrayList<ISerializableEntry<File, String>>();

	public static final String NAME = "LogFileList";

	public LogFileListUserInput(Date date) {
		super(date);
	}

	/**
	 * Returns the list itself; there is no setter, so callers add entries to it.
	 */
	public List<ISerializableEntry<File, String>> getLogFileList() {
		return _logFileList;
	}

	@Override
	public void dispose() {
		for (ISerializableEntry<File, String> entry : _logFileList) {
			if (entry.getKey().exists())
				entry.getKey().delete();
		}
	}

	@Override
	public String getName() {
		return NAME;
	}

}
