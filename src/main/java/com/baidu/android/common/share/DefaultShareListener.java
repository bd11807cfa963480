/*
 * Default share callbacks: all three onComplete overloads show the same success toast through
 * SysFacade, onError shows a failure toast, and onCancel stays silent.
 */
package com.baidu.android.common.share;

import com.baidu.android.common.SysFacade;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultShareListener implements IShareListener {
    @Override
	public void onComplete(JSONObject response) {
        SysFacade.showToast("分享成功");
    }
    
    @Override
	public void onComplete(JSONArray response) {
        SysFacade.showToast("分享成功");
    }

    @Override
	public void onCancel() {
    }
    
    @Override
	public void onComplete() {
    	SysFacade.showToast("分享成功");
    }
    
    @Override
    public void onError(Exception e) {
		SysFacade.showToast("分享失败");
    }
}
