/*
 * Builds a CommunityDialectUploadResult from a JSON upload reply, using defaults for absent
 * fields.
 */
package com.baidu.addressugc.community.model;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

public class CommunityDialectUploadResultParser 
implements IJSONObjectParser<CommunityDialectUploadResult> {

    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.model.json.IJSONObjectParser#parse(org.json.JSONObject)
     */
    @Override
    public CommunityDialectUploadResult parse(JSONObject json) {
        String id = "";
        // A null json leaves errMsg null, and a missing "error" key yields "", so isSuccess counts
        // both as success.
        String errMsg = null;
        
        if (json != null) {
            id = json.optString("id", "");
            errMsg = json.optString("error", "");
        }
        
        return new CommunityDialectUploadResult(id, errMsg);
    }

}
