/*
 * Parses a push message payload into an ICTMessageContent. The id, type and content are read once
 * into final locals captured by an anonymous implementation, so later changes to the JSON object
 * do not reach it.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.crowdtestapi.pushnotification.ICTMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析：消息内容
 *
 */
public class CTMessageContentParser implements IJSONObjectParser<ICTMessageContent> {

	@Override
	public ICTMessageContent parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<ICTMessageContent>() {

			@Override
			public ICTMessageContent parse(JSONObject jsonObject) throws JSONException {
				
				if (jsonObject == null) {
					return null;
				}
				
				// All three fields are required; a missing one throws JSONException before any
				// object is built.
				final long id = jsonObject.getLong("id");
				final int type = jsonObject.getInt("type");
				final String content = jsonObject.getString("content");

				return new ICTMessageContent() {
					@Override
					public long getId() {
						return id;
					}
					@Override
					public int getType() {
						return type;
					}
					@Override
					public String getContent() {
						return content;
					}
				};
			}
		});
	}

}
