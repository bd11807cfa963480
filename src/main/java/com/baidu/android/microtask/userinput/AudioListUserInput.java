/*
 * Holds audio recordings for one user input as entries keyed by a local file with a string value.
 * dispose deletes each key file that still exists and leaves the list itself unchanged.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;
import com.baidu.android.collection_common.model.ISerializableEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AudioListUserInput extends AbstractUserInput implements
		IDisposable {

	/**
	 * The getter exposes this list directly, and there is no setter.
	 */
	private List<ISerializableEntry<File, String>> _audioFileList = new ArrayList<ISerializableEntry<File, String>>();

	public static final String NAME = "AudioList";

	public AudioListUserInput(Date date) {
		super(date);
	}

	public List<ISerializableEntry<File, String>> getAudioFileList() {
		return _audioFileList;
	}

	@Override
	public void dispose() {
		for (ISerializableEntry<File, String> entry : _audioFileList) {
			if (entry.getKey().exists())
				entry.getKey().delete();
		}
	}

	@Override
	public String getName() {
		return NAME;
	}

}
