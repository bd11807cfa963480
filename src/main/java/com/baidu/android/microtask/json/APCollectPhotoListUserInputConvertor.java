/*
 * Stores a photo-list user input as a JSON object string and rebuilds it from one. The object
 * holds a "collect_info" text and a "file_list" array of absolute paths. Both methods use the same
 * two keys, so a stored detail turns back into File objects plus the info text.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.APCollectPhotoListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APCollectPhotoListUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		APCollectPhotoListUserInput obj = new APCollectPhotoListUserInput(now);
		
		try {
			JSONObject object = new JSONObject(detail);
			JSONArray fileListArray = object.optJSONArray("file_list");
			String info = object.optString("collect_info");
			// The loop keeps the array order, so photos come back in the order they were written.
			int length = fileListArray.length();
			for (int i = 0; i < length; i++) {
				File file = new File(fileListArray.getString(i));
				obj.getPhotoFileList().add(file);
			}
			obj.setCollectInfo(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public String generateDetailField(IUserInput userInput) {
		try {
			JSONObject object = new JSONObject();
			object.put("collect_info", ((APCollectPhotoListUserInput) userInput).getCollectInfo());
			JSONArray array = new JSONArray();
			for (File file : ((APCollectPhotoListUserInput) userInput).getPhotoFileList()) {
				// Stored as an absolute path, for example a File "p.jpg" under working directory
				// /x becomes "/x/p.jpg". createUserInput wraps each string back into a File.
				array.put(file.getAbsolutePath());
			}
			object.put("file_list", array);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// An empty string is returned when the JSON object cannot be built.
			return "";
		}
	}

}
