/*
 * Turns a compact JSON object into a CTNotificationContent, reading key "i" as the id, "t" as the
 * title, "d" as the text and "f" as the flags. The work runs inside JSONObjectHelper.parse through
 * a callback that may throw JSONException.
 */
package com.baidu.android.crowdtestapi.pushnotification;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CTNotificationContentParser implements IJSONObjectParser<ICTNotificationContent>{

	@Override
	public ICTNotificationContent parse(JSONObject object) {
		return JSONObjectHelper.parse(object, new JSONObjectHelper.IJSONObjectParserWithException<ICTNotificationContent>(){

			@Override
			public ICTNotificationContent parse(JSONObject object)
					throws JSONException {
				
				// A null object yields null instead of an exception.
				if (object == null)return null;
				
				// getLong, getString and getInt throw JSONException when a key is missing or has
				// the wrong type.
				long id = object.getLong("i");
				String title = object.getString("t");
				String text = object.getString("d");
				int flags = object.getInt("f");
				
				return new CTNotificationContent(id, title, text, flags);
			}});
	}

}
