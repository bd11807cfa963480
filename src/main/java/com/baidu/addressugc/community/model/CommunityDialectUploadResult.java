package com.baidu.addressugc.community.model;

import android.text.TextUtils;

public class CommunityDialectUploadResult {
    private String _id;
    private String _errMsg;

    /**
     * Constructor
     * @param id
     * @param errMsg
     */
    public CommunityDialectUploadResult (String id, String errMsg) {
        _id = id;
        _errMsg = errMsg;
    }

    /*
     * Get dialect id.
     */
    public String getId () {
        return _id;
    }

    /**
     * Set dialect id
     * @param id
     */
    public void setId (String id) {
        _id = id;
    }

    /*
     * Get the error message, null or empty if succeed.
     */
    public String getErrorMessage () {
        return _errMsg;
    }

    /**
     * Get whether upload succeed
     * @return
     */
    public boolean isSuccess () {
        // Success depends only on the error message. A null or empty message counts as success,
        // whether or not an id came back.
        return TextUtils.isEmpty(_errMsg);
    }
}
