/*
 * Answer to a file question. Callers add files through the list that getFileList returns, and each
 * file is paired with a map of string metadata. getAnswer then rebuilds a numbered map of
 * CollectionFileAnswer objects from that list, reading each file's path, size and audio duration
 * plus the "url" and "md5" metadata values.
 */
package com.baidu.android.collection.model.input;

import com.baidu.android.collection.model.page.answer.CollectionFileAnswer;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.android.collection_common.model.ISerializableEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionFileUserInput extends AbstractCollectionUserInput {
    private static final long serialVersionUID = 1L;

    public final static String NAME = "FileList";

    /**
     * getFileList returns this list itself, not a copy, so callers fill it directly.
     */
    private List<ISerializableEntry<File, Map<String, String>>> mFileList = new ArrayList<ISerializableEntry<File, Map<String, String>>>();

    private Map<Integer, CollectionFileAnswer> answer;

    public CollectionFileUserInput(Date completeDate) {
        super(completeDate);
    }

    public List<ISerializableEntry<File, Map<String, String>>> getFileList() {
        return mFileList;
    }

    public void addFileAnswer(int key, CollectionFileAnswer answer) {
        // The map is created on first use, whether reached from here or from getAnswer.
        if (this.answer == null) {
            this.answer = new HashMap<Integer, CollectionFileAnswer>();
        }
        this.answer.put(key, answer);
    }

    public Map<Integer, CollectionFileAnswer> getAnswer() {
        if (answer == null) {
            answer = new HashMap<Integer, CollectionFileAnswer>();
        }
        // Cleared on each call, so the result reflects only the current file list, and entries
        // added earlier through addFileAnswer are dropped.
        answer.clear();
        // Keys follow list order from 0, so a list of two files yields keys 0 and 1.
        int n = 0;
        for (ISerializableEntry<File, Map<String, String>> entry : getFileList()) {
            File file = entry.getKey();
            CollectionFileAnswer fileAnswer = new CollectionFileAnswer(
                    n, file.getPath(),
                    entry.getValue().get("url"),
                    file.length(),
                    AudioUtil.getDuration(file),
                    entry.getValue().get("md5"));
            addFileAnswer(n, fileAnswer);
            n++;
        }

        return answer;
    }

    @Override
    public boolean isFile() {
        return true;
    }
    @Override
    public String getName() {
        return NAME;
    }
}
