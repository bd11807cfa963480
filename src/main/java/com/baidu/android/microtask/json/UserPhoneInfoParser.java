/*
 * Builds a UserPhoneInfo from "binded" and "phone_number", where missing keys give false and "".
 * The JSON object is used directly with no wrapper, so it must not be null.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.microtask.model.UserPhoneInfo;

import org.json.JSONObject;

/**
 * 将{@link UserPhoneInfo}的 json 转换成对象
 * 
 */
public class UserPhoneInfoParser implements IJSONObjectParser<UserPhoneInfo>{

    @Override
    public UserPhoneInfo parse(JSONObject data) {
        return new UserPhoneInfo(data.optBoolean("binded"), data.optString("phone_number"));
    }

}
