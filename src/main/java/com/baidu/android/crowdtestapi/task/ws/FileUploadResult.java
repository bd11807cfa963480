/*
 * Collects the name and URL of each uploaded file in the order they are added, as filled in by
 * FileUploadResultParser.
 */
package com.baidu.android.crowdtestapi.task.ws;

import java.util.ArrayList;
import java.util.List;

public class FileUploadResult {

    /**
     * Name and URL pair with no setters; the constructor is package-private, so entries are only
     * created from this package.
     */
    public static class FileUrl {
        private String _name;
        private String _url;

        FileUrl(String name, String url) {
            _name = name;
            _url = url;
        }

        public String getName() {
            return _name;
        }

        public String getUrl() {
            return _url;
        }
    }

    /**
     * getFileUrls returns this same list, so callers see and can change its contents.
     */
    private List<FileUrl> _fileUrlList = new ArrayList<FileUrl>();

    public void addFileUrl(String name, String url) {
        _fileUrlList.add(new FileUrl(name, url));
    }

    public List<FileUrl> getFileUrls() {
        return _fileUrlList;
    }

}
