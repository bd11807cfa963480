/*
 * Holds TaggedUrlFile entries for one user input. It keeps no local files, is not IDisposable, and
 * exposes its list directly so callers fill it in place.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.microtask.model.TaggedUrlFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShootUploadUrlListUserInput extends AbstractUserInput {

    public final static String NAME = "ShootUploadUrlList";

    private static final long serialVersionUID = 1L;

    private List<TaggedUrlFile> mTaggedUrlFiles = new ArrayList<TaggedUrlFile>();

    public ShootUploadUrlListUserInput(Date date) {
        super(date);
    }

    public List<TaggedUrlFile> getFileList() {
        return mTaggedUrlFiles;
    }

    /**
     * Replaces the list reference, so later getFileList calls return the new list.
     */
    public void setFileList(List<TaggedUrlFile> fileList) {
        mTaggedUrlFiles = fileList;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
