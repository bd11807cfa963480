/*
 * Extends the tagged file with a URL and a take-date string, both fixed at construction and stored
 * as given.
 */
package com.baidu.android.microtask.model;

import com.baidu.android.collection_common.model.IContentResource;

import java.io.File;

public class TaggedUrlFile extends TaggedFile {
    private static final long serialVersionUID = 1L;
    private String _url;
    /**
     * Kept as text exactly as passed; it is not parsed into a date.
     */
    private String _takeDate;
    
    public TaggedUrlFile(String tag, File file, int updateFileType, IContentResource content, String description, String md5, String url, String takeDate) {
        super(tag, file, updateFileType, content, description, md5);
        _url = url;
        _takeDate = takeDate;
    }
    
    public String getUrl() {
        return _url;
    }
    
    public String getTakeDate() {
        return _takeDate;
    }
    
    
}
