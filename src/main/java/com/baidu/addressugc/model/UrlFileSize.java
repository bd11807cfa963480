/*
 * Mutable record that links a URL string to a file size, a file path and a free-form extra string.
 * The no-argument constructor leaves the strings null and the size 0 until the setters fill them
 * in.
 */
package com.baidu.addressugc.model;

public class UrlFileSize {
    public UrlFileSize() {
    }

    private String _url;

    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        this._url = url;
    }

    private long _fileSize;

    public long getFileSize() {
        return _fileSize;
    }

    public void setFileSize(long fileSize) {
        this._fileSize = fileSize;
    }

    private String _filePath;

    public String getFilePath() {
        return _filePath;
    }

    public void setFilePath(String filePath) {
        this._filePath = filePath;
    }

    private String _extra;

    public String getExtra() {
        return _extra;
    }

    public void setExtra(String extra) {
        this._extra = extra;
    }

}
