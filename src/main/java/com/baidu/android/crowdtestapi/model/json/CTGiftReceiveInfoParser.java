/*
 * Reads the gift delivery address and phone number into a CTGiftReceiveInfo, turning absent or
 * null values into empty strings.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.crowdtestapi.user.CTGiftReceiveInfo;

import org.json.JSONObject;

public class CTGiftReceiveInfoParser implements IJSONObjectParser<CTGiftReceiveInfo> {

	@Override
	public CTGiftReceiveInfo parse(JSONObject jsonObject) {
		CTGiftReceiveInfo object = new CTGiftReceiveInfo();
		object.setGiftAddress(jsonObject.optString("address", ""));
		object.setPhoneNumber(jsonObject.optString("phone_number", ""));
		// org.json's optString returns a JSON null as the text "null", so that text is replaced
		// with an empty string.
		if ("null".equals(object.getGiftAddress())) {
			object.setGiftAddress("");
		}
		if ("null".equals(object.getPhoneNumber())) {
			object.setPhoneNumber("");
		}
		return object;
	}

}
