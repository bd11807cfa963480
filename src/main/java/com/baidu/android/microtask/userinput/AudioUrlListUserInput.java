/*
 * Holds audio entries for one user input, each keyed by a URL string with a string value. The
 * getter returns the list itself, there is no setter, and the class is not IDisposable.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.model.ISerializableEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AudioUrlListUserInput extends AbstractUserInput {

	private List<ISerializableEntry<String, String>> _audioUrlList = new ArrayList<ISerializableEntry<String, String>>();

	public static final String NAME = "AudioUrlList";

	public AudioUrlListUserInput(Date date) {
		super(date);
	}

	public List<ISerializableEntry<String, String>> getAudioUrlList() {
		return _audioUrlList;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
