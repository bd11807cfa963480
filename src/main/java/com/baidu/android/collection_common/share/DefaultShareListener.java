/*
 * Default listener for share requests. All three onComplete overloads pass one success message to
 * SysFacade.showToast and ignore the JSON payload. onError passes a failure message without the
 * exception's details, and onCancel stays silent.
 */
package com.baidu.android.collection_common.share;

import com.baidu.android.collection_common.SysFacade;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IShareManager的默认分享监听器
 *
 */
public class DefaultShareListener implements IShareListener {

	@Override
	public void onComplete(JSONObject values) {
		SysFacade.showToast("分享成功");
	}

	@Override
	public void onComplete(JSONArray values) {
		SysFacade.showToast("分享成功");
	}

	@Override
	public void onComplete() {
		SysFacade.showToast("分享成功");
	}

	@Override
	public void onError(Exception e) {
		SysFacade.showToast("分享失败");
	}

	@Override
	public void onCancel() {
		// Neglect
	}

}
