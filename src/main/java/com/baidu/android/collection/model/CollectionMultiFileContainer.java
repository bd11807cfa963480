/*
 * Tracks files queued for upload, pairing each File with a string map of metadata under the KEY_*
 * names. The status is stored as the decimal string of a STATUS_* code, a non-empty reason marks
 * the file invalid, and url and md5 are filled in when the upload finishes. Status updates first
 * try the given index and then scan the list for the matching entry, so updates still land after
 * earlier entries have been removed. The list can be restored from a Bundle under "taskFiles", but
 * saveBundle only logs.
 */
package com.baidu.android.collection.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionMultiFileContainer {

    /**
     * The codes are stored in each entry's map as strings such as "2", not as integers.
     */
    public static final int STATUS_WAIT = 0; //等待
    public static final int STATUS_UPLOAD = 1;//上传中
    public static final int STATUS_DONE = 2;//上传完成
    public static final int STATUS_FAILED = 3;

    public static final String KEY_URL = "url";

    public static final String KEY_REASON = "reason";

    public static final String KEY_MD5 = "md5";

    public static final String KEY_STATUS = "status";



    private List<Map.Entry<File,Map<String,String>>> mFiles = new ArrayList<Map.Entry<File, Map<String, String>>>();

    public List<Map.Entry<File, Map<String, String>>> getFiles() {
        return this.mFiles;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the status key is absent, so every added
     * entry needs a status value.
     */
    public static int getFileStatus(Map.Entry<File,Map<String,String>> entry) {
        return Integer.parseInt(entry.getValue().get(KEY_STATUS));
    }

    /**
     * An out-of-range index reports STATUS_WAIT instead of throwing.
     */
    public int getFileStatus(int index) {
        if (index >= 0 && index < getFiles().size()) {
            return Integer.parseInt(getFiles().get(index).getValue().get(KEY_STATUS));
        }
        return STATUS_WAIT;

    }

    /**
     * A file counts as valid when its reason is missing or empty.
     */
    public static boolean fileIsValid(Map.Entry<File,Map<String,String>> entry) {
        return TextUtils.isEmpty(entry.getValue().get(KEY_REASON));
    }

    public static String getFileReason(Map.Entry<File,Map<String,String>> entry) {
        return entry.getValue().get(KEY_REASON);
    }

    public void setFiles(List<Map.Entry<File, Map<String, String>>> files) {
        this.mFiles = files;
    }

    public void addFile(Map.Entry<File, Map<String, String>> file) {

        getFiles().add(file);
    }

    /**
     * 删除本地文件
     *
     * @param index
     */
    public void removeFile(int index) {
        if (index >= 0 && index < getFiles().size()) {
            Map.Entry<File, Map<String, String>> info = getFiles().get(index);
            if (info.getKey().exists()) {
                info.getKey().delete();
            }
            getFiles().remove(index);
        }
    }

    /**
     * Tries the entry at the index first and updates it only if it equals the given entry, because
     * removals may have shifted positions. For example, if the entry was at index 2 and index 1
     * was removed, index 2 no longer matches. In that case the list is scanned under its own lock,
     * and every equal entry is marked done with the url and md5.
     */
    public void setFileDone(int index, String url, String md5, Map.Entry<File, Map<String, String>> entry) {
        boolean complete = false;
        if (index >= 0 && index < getFiles().size()) {
            try {
                Map.Entry<File, Map<String, String>> temp = getFiles().get(index);
                if (entry.equals(temp)) {
                    temp.getValue().put(KEY_URL, url);
                    temp.getValue().put(KEY_MD5, md5);
                    temp.getValue().put(KEY_STATUS, String.valueOf(STATUS_DONE));
                    complete = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The fallback also runs when the index is out of range or the lookup threw.
        if (!complete) {
            synchronized (getFiles()) {
                for (Map.Entry<File, Map<String, String>> temp : getFiles()) {
                    if (entry.equals(temp)) {
                        temp.getValue().put(KEY_URL, url);
                        temp.getValue().put(KEY_MD5, md5);
                        temp.getValue().put(KEY_STATUS, String.valueOf(STATUS_DONE));
                    }
                }
            }

        }
    }

    /**
     * Uses the same index-then-scan matching as setFileDone but changes only the status value.
     */
    public void setFileStatus(int index, int status, Map.Entry<File, Map<String, String>> entry) {

        boolean complete = false;
        if (index >= 0 && index < getFiles().size()) {
            try {
                Map.Entry<File, Map<String, String>> temp = getFiles().get(index);
                if (entry.equals(temp)) {
                    temp.getValue().put(KEY_STATUS, String.valueOf(status));
                    complete = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!complete) {
            synchronized (getFiles()) {
                for (Map.Entry<File, Map<String, String>> temp : getFiles()) {
                    if (entry.equals(temp)) {
                        temp.getValue().put(KEY_STATUS, String.valueOf(status));
                    }
                }
            }
        }
    }




    /**
     * A null bundle keeps the current list; a missing "taskFiles" entry yields an empty list.
     */
    public void loadBundle(Bundle bundle) {
        if (null != bundle) {
            mFiles = (ArrayList<Map.Entry<File, Map<String, String>>>) bundle.getSerializable("taskFiles");
            if (null == mFiles) {
                mFiles = new ArrayList<Map.Entry<File, Map<String, String>>>();
            }
        }
    }

    /**
     * Nothing is written into the bundle, so loadBundle only finds files that some other code
     * stored under "taskFiles".
     */
    public void saveBundle(Bundle bundle) {
        LogHelper.log(this, "save file container bundle");
    }

    /**
     * 删除本地文件
     *
     * @param index
     */
    public void deleteAudioFileAt(int index) {
        // Behaves the same as removeFile: out-of-range indexes are ignored, and otherwise the file
        // is deleted from disk and removed from the list.
        if (index >= 0 && index < getFiles().size()) {
            Map.Entry<File, Map<String, String>> info = getFiles().get(index);
            if (info.getKey().exists()) {
                info.getKey().delete();
            }
            getFiles().remove(index);
        }
    }
}
