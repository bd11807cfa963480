/*
 * Holds log-file entries for one user input, each keyed by a URL string with a string value. It
 * keeps no local files and is not IDisposable, and the getter returns the list itself.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.model.ISerializableEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogFileUrlListUserInput extends AbstractUserInput {

    private List<ISerializableEntry<String, String>> _logFileUrlList = new ArrayList<ISerializableEntry<String, String>>();

    public static final String NAME = "LogFileUrlList";

    public LogFileUrlListUserInput(Date date) {
        super(date);
    }

    public List<ISerializableEntry<String, String>> getLogFileUrlList() {
        return _logFileUrlList;
    }

    @Override
    public String getName() {
        return NAME;
    }

}
