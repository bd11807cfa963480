// Stand-in for the Baidu cloud SDK's IBaiduListener: the outcome of a share or a sign-in.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {
	void onComplete();

	void onComplete(JSONObject response);

	void onComplete(JSONArray response);

	void onError(BaiduException exception);

	void onCancel();
}
