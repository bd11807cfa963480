/*
 * Holds an ordered list of file and label pairs. The list is restored from an Android Bundle under
 * the key "taskFiles". Entries are removed by index, which also deletes the file on disk.
 */
package com.baidu.addressugc.mark.page.model;

import android.os.Bundle;

import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarkMultiFileContainer {

    private List<Map.Entry<File, String>> mFiles = new ArrayList<Map.Entry<File, String>>();

    public List<Map.Entry<File, String>> getFiles() {
        return mFiles;
    }

    public void setFiles(List<Map.Entry<File, String>> file) {
        mFiles = file;
    }

    /**
     * A null bundle leaves the current list as it is. A bundle without the key, or holding null
     * there, resets the list to empty, so getFiles does not return null after a restore.
     */
    public void loadBundle(Bundle bundle) {
        if (bundle != null) {
            mFiles = (ArrayList<Map.Entry<File, String>>)bundle.getSerializable("taskFiles");
            if (mFiles == null) {
                mFiles = new ArrayList<Map.Entry<File, String>>();
            }
        }
    }

    public void saveBundle(Bundle bundle) {
        // only logs; the file list is not written to the bundle
        LogHelper.log(this, "save file container bundle");
    }

    /**
     * Negative or too-large positions are ignored; for example, position 2 of a two-element list
     * does nothing. Otherwise the file is deleted if it exists, and the entry is removed whatever
     * File.delete returns.
     */
    public void deleteAudioFileAt(int position) {
        if (position >= 0 && position < getFiles().size()) {
            Map.Entry<File, String> pair = getFiles().get(position);
            if (pair.getKey().exists()) {
                pair.getKey().delete();
            }
            getFiles().remove(position);
        }
    }


}
