/*
 * Turns the server's JSON reply to a task verification into an ITaskVerifyResult. The parsing runs
 * in a JSONObjectHelper.parse callback, which reads three fields once and captures them in an
 * anonymous result whose getters just return them.
 */
package com.baidu.android.microtask.agent;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分析验证操作是否合法的结果。
 * 
 * 
 */
public class TaskVerifyResultParser implements IJSONObjectParser<ITaskVerifyResult> {

    @Override
    public ITaskVerifyResult parse(JSONObject object) {

        return JSONObjectHelper.parse(object,
                new JSONObjectHelper.IJSONObjectParserWithException<ITaskVerifyResult>() {

                    @Override
                    public ITaskVerifyResult parse(JSONObject object) throws JSONException {
                        // Every field has a fallback, so an empty object gives an empty message,
                        // verify false (the operation is not allowed) and code 0.
                        final String result = object.optString("result", "");
                        final boolean verify = object.optBoolean("verify", false);
                        final int error_code = object.optInt("error_code", 0);

                        return new ITaskVerifyResult() {
                            @Override
                            public boolean getVerifyStatus() {
                                return verify;
                            }

                            @Override
                            public String getVerifyResult() {
                                return result;
                            }
                            
                            // The verify code comes from the reply's error_code key.
                            @Override
                            public int getVerifyCode() {
                                return error_code;
                            }
                        };
                    }

                });
    }

}
