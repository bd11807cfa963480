/*
 * Parses a lotto award into a SuperLottoTaskAward by handing JSONObjectHelper.parse an inner
 * parser that may throw JSONException. A null object yields null. Otherwise the status key gives
 * the status, and -1 stands in when that key is absent.
 */
package com.baidu.addressugc.microtaskactivity.superlotto;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.taskaward.ITaskAward;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON parser for parsing lotto award package info
 */
public class SuperLottoAwardJSONConvertor implements IJSONObjectParser<ITaskAward>{
    
	
	@Override
	public ITaskAward parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<ITaskAward>() {

			@Override
			public ITaskAward parse(JSONObject jsonObject) throws JSONException {
		    	if (jsonObject == null){
		    		return null;
		    	}
		    	
		    	// The label prefixes the value key: for example "123" becomes the label followed
		    	// by 123. A missing key leaves the label alone.
		    	String value = "乐透码：" + jsonObject.optString("value", "");
		    	int reward = -1;
		    	int state = jsonObject.optInt("status", -1);
		    	
		    	return new SuperLottoTaskAward(value, reward, state);
			}
			
		});
	}

}
