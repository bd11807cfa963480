/*
 * Unpacks a JSON reply envelope into an MISResponse made of an error number, an error message and
 * the raw "data" object. Parsing runs through JSONObjectHelper, and the constructor is marked for
 * Guice injection.
 */
package com.baidu.addressugc.convertor._legacy;

import com.baidu.addressugc.dataaccess._legacy.MISResponse;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MISResponseParser implements IJSONObjectParser<MISResponse> {

    /**
     * Constructor
     */
    @Inject
    public MISResponseParser() {
        
    }
    
    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.model.json.IJSONObjectParser#parse(org.json.JSONObject)
     */
    @Override
    public MISResponse parse(JSONObject jsonObject) {
        return JSONObjectHelper.parse(jsonObject,
                new JSONObjectHelper.IJSONObjectParserWithException<MISResponse>(){
            @Override
            public MISResponse parse(JSONObject jsonObject) throws JSONException {
                // A missing "errno" becomes -1, so it counts as an error.
                int errorNumber = jsonObject.optInt("errno", -1);
                String errorMessage = ""; 
                // The message is read only on failure, so a reply with errno 0 always gets "" even
                // if it carries "errmsg".
                if (errorNumber !=0) {
                    errorMessage = jsonObject.optString("errmsg", "");
                }
                // The data is null when the key is absent or does not hold an object.
                JSONObject data = jsonObject.optJSONObject("data");
                return new MISResponse(
                        errorNumber, errorMessage, data);
            }});
    }

}
