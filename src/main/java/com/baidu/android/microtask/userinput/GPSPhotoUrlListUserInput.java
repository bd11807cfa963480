/*
 * Holds the same UrlFile-to-ILocation entries as the local GPS photo list, for one user input. It
 * implements IDisposable, but its dispose does nothing, so the file behind any entry is left in
 * place.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.microtask.model.UrlFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GPSPhotoUrlListUserInput extends AbstractUserInput implements
		IDisposable {

	public static final String NAME = "GPSPhotoUrlList";

	private static final long serialVersionUID = 1L;

	private List<ISerializableEntry<UrlFile, ILocation>> _list = new ArrayList<ISerializableEntry<UrlFile, ILocation>>();

	public GPSPhotoUrlListUserInput(Date date) {
		super(date);
	}

	/**
	 * Returns the live list; setGPSPhotoList swaps in another list reference that later calls then
	 * return.
	 */
	public List<ISerializableEntry<UrlFile, ILocation>> getGPSPhotoList() {
		return _list;
	}

	public void setGPSPhotoList(List<ISerializableEntry<UrlFile, ILocation>> list) {
		_list = list;
	}

	@Override
	public void dispose() {

	}

	@Override
	public String getName() {
		return NAME;
	}

}
