/*
 * Serializable record tying a File to a tag, a type code, a content resource, a description and an
 * MD5 string. Tag, file, type and content are fixed by the constructor, while description and MD5
 * have setters.
 */
package com.baidu.android.microtask.model;

import com.baidu.android.collection_common.model.IContentResource;

import java.io.File;
import java.io.Serializable;

public class TaggedFile implements Serializable{
    private static final long serialVersionUID = 1L;
    private String _tag; 
    /**
     * Values for the type code; the constructor stores whatever int it is given without checking
     * it against these.
     */
    public final static int IMAGE_FILE = 0;
    public static final int VIDEO_FILE = 1;
    private int _type;
    private File _file;
    private IContentResource _content;
    private String description;
    /**
     * The constructor always overwrites this empty default, so a null md5 argument leaves the
     * field null.
     */
    private String mMD5 = "";
    
    public TaggedFile(String tag, File file, int updateFileType, IContentResource content, String description, String md5){
        _tag = tag;
        _file = file;
        _type = updateFileType;
        _content = content;
        this.description=description;
        this.mMD5=md5;
    }
    
    public String getTag() {
        return _tag;
    }

    public int getType(){
        return _type;
    }
    
    public File getFile() {
        return _file;
    }

    public IContentResource getContent() {
        return _content;
    }

    public void setDescription(String description) {
       this.description = description;

    }
    
    public String getDescription() {
        return description;
    }
    
    public String getMd5() {
        return mMD5;
    }
    
    public void setMd5(String mMD5) {
        this.mMD5 = mMD5;
    }
}
