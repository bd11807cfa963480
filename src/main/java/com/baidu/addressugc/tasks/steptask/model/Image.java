/*
 * Immutable, serializable record of one image: numeric id, title, display name, MIME type, file
 * path and size, all fixed by the constructor and read through getters. It also implements
 * IContentResource, so the collection library can handle it as a content resource. No value is
 * checked, so null strings and any size pass through unchanged.
 */
package com.baidu.addressugc.tasks.steptask.model;

import com.baidu.android.collection_common.model.IContentResource;

import java.io.Serializable;

/**
 * 保存image相关信息
 */
public class Image implements Serializable,IContentResource {

    private static final long serialVersionUID = 1L;

    private int _id;

    private String _title;

    private String _displayName;

    private String _mimeType;

    private String _path;

    private long _size;

    public Image(int id,String title,String displayName,String mimeType,String path,long size) {
        this._id = id;
        this._title = title;
        this._displayName = displayName;
        this._mimeType = mimeType;
        this._path = path;
        this._size = size;
    }

    public int getId() {
        return this._id;
    }

    public String getTitle() {
        return this._title;
    }


    public String getDisplayName() {
        return this._displayName;
    }

    public String getMimeType() {
        return this._mimeType;
    }

    public String getPath() {
        return this._path;
    }

    public long getSize() {
        return this._size;
    }
}
