/*
 * Keeps the UrlFile entries for a task's photos, saves and restores them in a Bundle under
 * "taskPhotoFiles", and deletes the local files behind them. getPhotoFiles returns the live list,
 * so whatever callers add is what saveBundle writes and what the delete methods walk over.
 */
package com.baidu.addressugc.ui.handler.container;

import android.os.Bundle;

import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.microtask.model.UrlFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiPhotoContainer {
    private List<UrlFile> photoFiles;

    public MultiPhotoContainer() {
        photoFiles = new ArrayList<UrlFile>();
    }

    public List<UrlFile> getPhotoFiles() {
        return photoFiles;
    }

    public void setPhotoFiles(List<UrlFile> photoFiles) {
        this.photoFiles = photoFiles;
    }

    public void loadBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A null bundle leaves the list as it is; a bundle lacking the key resets it to an
            // empty list rather than null.
            photoFiles = (ArrayList<UrlFile>) savedInstanceState.getSerializable("taskPhotoFiles");
            if (photoFiles == null) {
                photoFiles = new ArrayList<UrlFile>();
            }
        }
    }

    public void saveBundle(Bundle outState) {
        // The cast needs the list to be an ArrayList; a different List passed to setPhotoFiles
        // makes this throw ClassCastException.
        outState.putSerializable("taskPhotoFiles", (ArrayList<UrlFile>) photoFiles);
    }

    /**
     * 只会删除 照片文件，不会删除照片的网络地址
     */
    public void deletePhotoFiles() {
        // Entries stay in the list, so a later saveBundle still writes them; null entries and
        // entries without a local file are skipped.
        for (UrlFile urlFile : getPhotoFiles()) {
            if (urlFile != null && urlFile.getFile() != null) {
                urlFile.getFile().delete();
            }
        }
    }

    /**
     * 删除图片目录下的指定文件
     */
    public void deletePhotoFiles(List<String> filePaths) {
        for (String filePath : filePaths) {
            File file = new File(FileManager.getImageDir(), filePath);
            // Each name is resolved under FileManager.getImageDir() and deleted only when
            // IOHelper.ensureDir returns true for it.
            if (IOHelper.ensureDir(file)) {
                IOHelper.deleteFile(file);
            }
        }
    }

    public void deletePhotoFileAt(int position) {
        // Out-of-range positions do nothing; in range, the entry is removed even when it had no
        // local file to delete.
        if (position >= 0 && position < getPhotoFiles().size()) {
            UrlFile urlFile = getPhotoFiles().get(position);
            if (urlFile != null && urlFile.getFile() != null) {
                urlFile.getFile().delete();
            }
            getPhotoFiles().remove(position);
        }
    }

}
