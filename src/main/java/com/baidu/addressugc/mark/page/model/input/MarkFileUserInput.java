/*
 * File-type user input that carries a list of file and label entries, reports itself as file input
 * and is named "FileList".
 */
package com.baidu.addressugc.mark.page.model.input;

import com.baidu.android.collection_common.model.ISerializableEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MarkFileUserInput extends AbstractMarkUserInput {

    private static final long serialVersionUID = 1L;
    public static final String NAME = "FileList";

    /**
     * Starts empty and is not reassigned anywhere in this class, so callers add files through the
     * list returned by getFileList.
     */
    private List<ISerializableEntry<File, String>> mFileList = new ArrayList<ISerializableEntry<File, String>>();


    public MarkFileUserInput(Date completeDate) {
        super(completeDate);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ISerializableEntry<File, String>> getFileList() {
        return this.mFileList;
    }

    @Override
    public String getName() {
        return MarkFileUserInput.NAME;
    }

    @Override
    public boolean isFile() {
        return true;
    }

}
