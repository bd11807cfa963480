/*
 * Holds file URL strings for one user input. The getter returns the list itself so callers fill it
 * in place, and the class has no dispose step.
 */
package com.baidu.android.microtask.userinput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUrlListUserInput extends AbstractUserInput {

    public static final String NAME = "FileUrlList";

    private static final long serialVersionUID = 1L;

    private List<String> _fileUrlList = new ArrayList<String>();

    public FileUrlListUserInput(Date date) {
        super(date);
    }

    public List<String> getFileUrlList() {
        return _fileUrlList;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
