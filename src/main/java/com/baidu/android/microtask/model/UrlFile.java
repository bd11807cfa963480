package com.baidu.android.microtask.model;

import java.io.File;
import java.io.Serializable;

/**
 * A photo file with the URL it was uploaded to and its capture date, kept as the given string.
 */
public class UrlFile implements Serializable {
    private static final long serialVersionUID = 1L;
    private File _file;
    private String _url;
    private String _takeDate;

    public UrlFile(File file, String url) {
        this(file, url, null);
    }

    public UrlFile(File file, String url, String takeDate) {
        _file = file;
        _url = url;
        _takeDate = takeDate;
    }

    public File getFile() {
        return _file;
    }

    public String getUrl() {
        return _url;
    }

    public String getTakeDate() {
        return _takeDate;
    }
}
