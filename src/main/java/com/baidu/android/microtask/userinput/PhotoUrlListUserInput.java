/*
 * Holds UrlFile entries for the photos of one user input. This is the same element type as the
 * local photo list, but the class is not IDisposable and deletes no files.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.microtask.model.UrlFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoUrlListUserInput extends AbstractUserInput {

    public final static String NAME = "PhotoUrlList";

    private static final long serialVersionUID = 1L;

    private List<UrlFile> photoUrlFileList = new ArrayList<UrlFile>();

    public PhotoUrlListUserInput(Date date) {
        super(date);
    }

    public List<UrlFile> getPhotoUrlList() {
        return photoUrlFileList;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
