/*
 * Reads a share link and a share status from a JSON object into a StepTaskShareInfo.
 */
package com.baidu.addressugc.tasks.steptask.json;

import com.baidu.addressugc.tasks.steptask.model.StepTaskShareInfo;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

public class StepTaskShareInfoParser implements IJSONObjectParser<StepTaskShareInfo> {

    @Override
    public StepTaskShareInfo parse(final JSONObject jsonObject) {

        final StepTaskShareInfo shareInfo = new StepTaskShareInfo();
        
        // A missing link becomes an empty string and a missing status becomes 0, so absent keys
        // never fail the parse.
        final String shareLink = jsonObject.optString("share_link", "");
        final int shareStatus = jsonObject.optInt("share_status", 0);
        
        shareInfo.setShareLink(shareLink);
        shareInfo.setShareStatus(shareStatus);
        
        return shareInfo;
    }
}
