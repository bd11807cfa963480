/*
 * Holds photos for one user input, each as an entry keyed by a UrlFile with an ILocation value.
 * dispose deletes the local file of every key when that file exists, and the entries stay in the
 * list.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.microtask.model.UrlFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GPSPhotoListUserInput extends AbstractUserInput implements
		IDisposable {

	public static final String NAME = "GPSPhotoList";

	private static final long serialVersionUID = 1L;

	private List<ISerializableEntry<UrlFile, ILocation>> _list = new ArrayList<ISerializableEntry<UrlFile, ILocation>>();

	public GPSPhotoListUserInput(Date date) {
		super(date);
	}

	public List<ISerializableEntry<UrlFile, ILocation>> getGPSPhotoList() {
		return _list;
	}

	public void setGPSPhotoList(List<ISerializableEntry<UrlFile, ILocation>> list) {
		_list = list;
	}

	@Override
	public void dispose() {
		// Each key's getFile() result is used directly, so every entry must carry a local file
		// before dispose runs.
		for (ISerializableEntry<UrlFile, ILocation> file : _list) {
			File image = file.getKey().getFile();
			if (image.exists()) {
				image.delete();
			}
		}
	}

	@Override
	public String getName() {
		return NAME;
	}

}
