package com.baidu.android.collection.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Files (not folders) in dirPath, and in its sub-folders when recursive; empty when the
     * folder does not exist.
     */
    public static List<File> listFilesInDir(String dirPath, boolean isRecursive) {
        List<File> list = new ArrayList<File>();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (isRecursive) {
                    list.addAll(listFilesInDir(file.getAbsolutePath(), true));
                }
            } else {
                list.add(file);
            }
        }
        return list;
    }
}
