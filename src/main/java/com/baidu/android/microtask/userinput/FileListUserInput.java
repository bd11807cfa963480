/*
 * Holds local files for one user input. dispose deletes each listed file that still exists;
 * File.delete returns false on failure and that result is ignored, and the list keeps its entries.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.execute.IDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileListUserInput extends AbstractUserInput implements
		IDisposable {

	public static final String NAME = "FileList";
	
	private static final long serialVersionUID = 124495968668796207L;
	
	private List<File> _fileList = new ArrayList<File>();
	
	public FileListUserInput(Date date) {
		super(date);
	}
	
	public List<File> getFileList(){
		return _fileList;
	}
	
	/**
	 * Replaces the list reference, so a later dispose works on the new list.
	 */
	public void setFileList(List<File> files){
		_fileList = files;
	}

	@Override
	public void dispose() {
		for(File file : _fileList){
			if(file.exists()){
				file.delete();
			}
		}
	}

	@Override
	public String getName() {
		return NAME;
	}
	
}
