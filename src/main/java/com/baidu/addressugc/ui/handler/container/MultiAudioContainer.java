/*
 * Holds the audio files recorded for a task and restores that list from a saved-state Bundle under
 * the key "taskAudioFiles". Callers read and change the live list through getAudioFiles, and
 * deleteAudioFileAt removes both the file on disk and its entry in the list.
 */
package com.baidu.addressugc.ui.handler.container;

import android.os.Bundle;

import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiAudioContainer {
    /**
     * Never null after the constructor or loadBundle, but setAudioFiles stores whatever it is
     * given, null included.
     */
    private List<File> mAudioFiles;

    public MultiAudioContainer() {
        mAudioFiles = new ArrayList<File>();
    }

    public List<File> getAudioFiles() {
        return mAudioFiles;
    }

    public void setAudioFiles(List<File> mAudioFiles) {
        this.mAudioFiles = mAudioFiles;
    }

    public void loadBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A null bundle keeps the current list; a bundle without the key gives an empty list,
            // so later size checks never meet null.
            mAudioFiles = (ArrayList<File>) savedInstanceState.getSerializable("taskAudioFiles");
            if (mAudioFiles == null) {
                mAudioFiles = new ArrayList<File>();
            }
        }
    }

    public void saveBundle(Bundle outState) {
        LogHelper.log(this, "save audio container bundle");
    }

    public void deleteAudioFileAt(int position) {
        // Bad positions are ignored, for example 3 in a three-item list; in range, the entry is
        // removed even if its file no longer exists.
        if (position >= 0 && position < getAudioFiles().size()) {
            File file = getAudioFiles().get(position);
            if (file.exists()) {
                file.delete();
            }
            getAudioFiles().remove(position);
        }
    }
}
