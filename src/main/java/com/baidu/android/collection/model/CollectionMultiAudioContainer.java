/*
 * Holds the audio files recorded for a task as a list of File objects. The list can be restored
 * from a Bundle, and entries can be removed together with their files on disk. saveBundle only
 * logs and writes nothing into the bundle.
 */
package com.baidu.android.collection.model;

import android.os.Bundle;

import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectionMultiAudioContainer {


    private List<File> mAudioFiles = new ArrayList<File>();


    public List<File> getAudioFiles() {
        return this.mAudioFiles;
    }

    public void setAudioFiles(List<File> audioFiles) {
        this.mAudioFiles = audioFiles;
    }

    /**
     * A null bundle leaves the current list untouched; a bundle without "taskAudioFiles" resets it
     * to an empty list.
     */
    public void loadBundle(Bundle bundle) {
        if (null != bundle) {
            mAudioFiles = (ArrayList<File>) bundle.getSerializable("taskAudioFiles");
            if (null == mAudioFiles) {
                mAudioFiles = new ArrayList<File>();
            }
        }
    }

    public void saveBundle(Bundle bundle) {
        LogHelper.log(this, "save audio container bundle");
    }

    /**
     * 删除本地文件
     *
     * @param index
     */
    public void deleteAudioFileAt(int index) {
        // Out-of-range indexes are ignored. Otherwise the file is deleted from disk if it exists
        // and is then dropped from the list, shifting later indexes down by one.
        if (index >= 0 && index < getAudioFiles().size()) {
            File info = getAudioFiles().get(index);
            if (info.exists()) {
                info.delete();
            }
            getAudioFiles().remove(index);
        }
    }




}
