/*
 * Holds photo URL strings and a collection string for one user input; it keeps no local files and
 * does not implement IDisposable.
 */
package com.baidu.android.microtask.userinput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class APCollectPhotoUrlListUserInput extends AbstractUserInput {

	public final static String NAME = "APCollectPhotoUrlList";

	private static final long serialVersionUID = 1L;

	private List<String> photoUrlList = new ArrayList<String>();
	/**
	 * Starts as an empty string, so getCollectInfo returns non-null until a caller sets null.
	 */
	private String collectInfo = "";

	public APCollectPhotoUrlListUserInput(Date date) {
		super(date);
	}

	public List<String> getPhotoUrlList() {
		return photoUrlList;
	}

	public String getCollectInfo() {
		return collectInfo;
	}

	public void setCollectInfo(String info) {
		collectInfo = info;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
