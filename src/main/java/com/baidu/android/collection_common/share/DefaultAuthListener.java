/*
 * Reports an authentication result to the user. Every onComplete overload passes the same success
 * message ("authentication succeeded") to SysFacade.showToast, whatever the payload. onError
 * passes a failure message, and onCancel does nothing.
 */
package com.baidu.android.collection_common.share;

import com.baidu.android.collection_common.SysFacade;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultAuthListener implements IShareListener {

	@Override
	public void onComplete() {
		SysFacade.showToast("认证成功");
	}

	@Override
	public void onComplete(JSONObject values) {
		SysFacade.showToast("认证成功");
	}

	@Override
	public void onComplete(JSONArray values) {
		SysFacade.showToast("认证成功");
	}

	@Override
	public void onError(Exception error) {
		SysFacade.showToast("认证失败");
	}

	@Override
	public void onCancel() {
		// Neglect
	}
}
