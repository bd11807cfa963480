/*
 * Tracks a task's video files, saves and restores them in a Bundle under "taskVideoFiles", and
 * deletes them from disk one at a time or all together. The list returned by getVideoFiles is the
 * same object that saveBundle writes and that the delete methods walk over.
 */
package com.baidu.addressugc.ui.handler.container;

import android.os.Bundle;

import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.util.IOHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiVideoContainer {
    private List<File> videoFiles;

    public MultiVideoContainer() {
        videoFiles = new ArrayList<File>();
    }

    public List<File> getVideoFiles() {
        return videoFiles;
    }

    public void setVideoFiles(List<File> videoFiles) {
        this.videoFiles = videoFiles;
    }

    public void loadBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoFiles = (ArrayList<File>) savedInstanceState.getSerializable("taskVideoFiles");
            if (videoFiles == null) {
                videoFiles = new ArrayList<File>();
            }
        }
    }

    public void saveBundle(Bundle outState) {
        // The list must be an ArrayList here, or the cast throws ClassCastException.
        outState.putSerializable("taskVideoFiles", (ArrayList<File>) videoFiles);
    }

    /**
     * 删除已存在的视频文件
     */
    public void deleteVideoFiles() {
        // Only existing files are deleted and every entry stays in the list; entries must be
        // non-null, as exists() is called on each.
        for (File file : getVideoFiles()) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 删除图片目录下的指定文件
     */
    public void deleteVideoFiles(List<String> filePaths) {
        for (String filePath : filePaths) {
            // Names are resolved against FileManager.getImageDir() and removed only when
            // IOHelper.ensureDir returns true.
            File file = new File(FileManager.getImageDir(), filePath);
            if (IOHelper.ensureDir(file)) {
                IOHelper.deleteFile(file);
            }
        }
    }

    public void deleteVideoFileAt(int position) {
        // The index check makes bad positions a no-op; the entry is removed whether or not its
        // file still existed.
        if (position >= 0 && position < getVideoFiles().size()) {
            File file = getVideoFiles().get(position);
            if (file.exists()) {
                file.delete();
            }
            getVideoFiles().remove(position);
        }
    }
}
