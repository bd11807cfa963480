/*
 * Stores a photo-URL-list user input as a JSON object string with a "collect_info" text and a
 * "file_list" array of URL strings, and rebuilds it. The keys match those of the photo-file
 * convertor, but the array elements stay plain strings instead of becoming File objects.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.APCollectPhotoUrlListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APCollectPhotoUrlListUserInputCovertor extends AbstractUserInputConvertor {

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		APCollectPhotoUrlListUserInput obj = new APCollectPhotoUrlListUserInput(now);

		try {
			JSONObject object = new JSONObject(detail);
			JSONArray fileListArray = object.optJSONArray("file_list");
			String info = object.optString("collect_info");
			int length = fileListArray.length();
			for (int i = 0; i < length; i++) {
				// Each URL is copied as is, in array order.
				String url = fileListArray.getString(i);
				obj.getPhotoUrlList().add(url);
			}
			obj.setCollectInfo(info);
		} catch (JSONException e) {
			// On a parse error the trace is printed. The returned input keeps any URLs added so
			// far and no collect info.
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public String generateDetailField(IUserInput userInput) {
		try {
			JSONObject object = new JSONObject();
			object.put("collect_info", ((APCollectPhotoUrlListUserInput) userInput).getCollectInfo());
			JSONArray array = new JSONArray();
			for (String url : ((APCollectPhotoUrlListUserInput) userInput).getPhotoUrlList()) {
				array.put(url);
			}
			object.put("file_list", array);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// An empty detail string is returned when composing the JSON fails.
			return "";
		}
	}

}
