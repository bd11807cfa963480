/*
 * Plain data holder for an attachment or a browsed file or directory. FileUtil.getAttachmentInfo
 * fills path, name, date and the directory flag for every entry, then either the child count, or
 * the size, MIME type, tag and type. Accessors store and return values as given, without checks.
 */
package com.baidu.addressugc.tasks.steptask.model;

import com.baidu.android.collection_common.model.IContentResource;

/**
 * 附件（图片、视频或SD卡上的文件/目录）信息。AttachmentType 0 为图片，1 为视频；
 * FileTag 为 "image_type"、"video_type" 或用户选的标签。
 */
public class Attachment implements IContentResource {

    private static final long serialVersionUID = 1L;

    private long _id;

    private String _filePath;

    private String _fileName;

    /**
     * Length in bytes; set only for files.
     */
    private long _fileSize;

    private String _mimeType;

    /**
     * FileUtil sets 1 for video files and 0 for every other file.
     */
    private int _attachmentType;

    /**
     * For browsed files, one of the type strings from FileUtil.getFileTypeFromPath, which also
     * include audio_type, apk_type and other_type.
     */
    private String _fileTag;

    private String _md5;

    /**
     * Milliseconds since the epoch, as File.lastModified returns it; 0 when unknown.
     */
    private long _modifiedDate;

    /**
     * Number of visible children; set only for directories.
     */
    private int _count;

    private boolean _dir;

    /**
     * Selection state kept with the item, independent of the file data.
     */
    private boolean _selected;

    public long getId() {
        return this._id;
    }

    public void setId(long id) {
        this._id = id;
    }

    public String getFilePath() {
        return this._filePath;
    }

    public void setFilePath(String filePath) {
        this._filePath = filePath;
    }

    public String getFileName() {
        return this._fileName;
    }

    public void setFileName(String fileName) {
        this._fileName = fileName;
    }

    public long getFileSize() {
        return this._fileSize;
    }

    public void setFileSize(long fileSize) {
        this._fileSize = fileSize;
    }

    public String getMimeType() {
        return this._mimeType;
    }

    public void setMimeType(String mimeType) {
        this._mimeType = mimeType;
    }

    public int getAttachmentType() {
        return this._attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this._attachmentType = attachmentType;
    }

    public String getFileTag() {
        return this._fileTag;
    }

    public void setFileTag(String fileTag) {
        this._fileTag = fileTag;
    }

    public String getMD5() {
        return this._md5;
    }

    public void setMD5(String md5) {
        this._md5 = md5;
    }

    public long getModifiedDate() {
        return this._modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this._modifiedDate = modifiedDate;
    }

    public int getCount() {
        return this._count;
    }

    public void setCount(int count) {
        this._count = count;
    }

    public boolean isDir() {
        return this._dir;
    }

    public void setDir(boolean dir) {
        this._dir = dir;
    }

    public boolean isSelected() {
        return this._selected;
    }

    public void setSelected(boolean selected) {
        this._selected = selected;
    }
}
