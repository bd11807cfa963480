/*
 * Holds a list of local photo files and a collection string for one user input, with the
 * completion date kept by the base class. dispose deletes each listed file that still exists, then
 * resets the string to empty so getCollectInfo no longer returns the old value.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class APCollectPhotoListUserInput extends AbstractUserInput implements IDisposable {

	public static final String NAME = "APCollectPhotoList";

	private static final long serialVersionUID = 1L;
	
	private String collectInfo;

	/**
	 * The getter returns this list itself, not a copy, so callers add photos by changing it in
	 * place.
	 */
	private List<File> photoFileList = new ArrayList<File>();

	public APCollectPhotoListUserInput(Date date) {
		super(date);
	}

	public List<File> getPhotoFileList() {
		return photoFileList;
	}

	public void setPhotoFileList(List<File> photoFileList) {
		this.photoFileList = photoFileList;
	}

	
	public void setCollectInfo(String iCollectInfo){
		collectInfo = iCollectInfo;
	}
	public String getCollectInfo(){
		return collectInfo;
	}
	@Override
	public void dispose() {
		for (File file : photoFileList) {
			if (file.exists()) {
				file.delete();
			}
		}
		collectInfo = "";
	}

	@Override
	public String getName() {
		return NAME;
	}

}
