/*
 * Builds an ITemplateTaskResult from a server JSON reply that uses the errno and errmsg keys.
 * JSONObjectHelper.parse runs the inner callback, which reads both fields once and captures them
 * in an anonymous result.
 */
package com.baidu.android.microtask.agent;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateTaskResultParser implements IJSONObjectParser<ITemplateTaskResult> {
    @Override
    public ITemplateTaskResult parse(final JSONObject object) {

        return JSONObjectHelper.parse(object,
                new JSONObjectHelper.IJSONObjectParserWithException<ITemplateTaskResult>() {

                    @Override
                    public ITemplateTaskResult parse(JSONObject object) throws JSONException {
                        // A missing or non-numeric errno becomes -1, where the other result
                        // parsers here default their error code to 0. An empty reply therefore
                        // gives code -1 and an empty message.
                        final int errorCode = object.optInt("errno", -1);
                        final String errorMsg = object.optString("errmsg", "");

                        return new ITemplateTaskResult() {
                            
                            @Override
                            public int getErrorCode() {
                                return errorCode;
                            }
                            
                            @Override
                            public String getErrorMsg() {
                                return errorMsg;
                            }
                        };
                    }

                });
    }
}
