/*
 * Parses a JSON object into an MISLegacyInfo that holds two history counts, and returns null for
 * null input.
 */
package com.baidu.addressugc.convertor._legacy;

import com.baidu.addressugc.model._legacy.MISLegacyInfo;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MISLegacyInfoFactory implements IJSONObjectParser<MISLegacyInfo> {

    @Override
    public MISLegacyInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        
        // JSONObjectHelper runs the inner parser, which declares JSONException, so the helper
        // decides what happens if that exception is thrown.
        return JSONObjectHelper.parse(jsonObject,
                new JSONObjectHelper.IJSONObjectParserWithException<MISLegacyInfo>(){
            @Override
            public MISLegacyInfo parse(JSONObject jsonObject) throws JSONException {
                MISLegacyInfo result = new MISLegacyInfo();
                // optInt gives 0 when a count key is missing, so partial JSON still yields a
                // result.
                result.setHistoryAllCount(jsonObject.optInt("hisAllCount", 0));
                result.setHistoryTaskCount(jsonObject.optInt("hisTaskCount", 0));
                return result;
            }
        });
    }

}
