/*
 * Contract for a sharing service: startShare takes a title, summary, content and icon Uri, reports
 * to an IShareListener and returns a boolean.
 */
package com.baidu.android.collection_common.share;

import android.content.Context;
import android.net.Uri;

/**
 * 应用分享服务
 * 
 */
public interface IShareManager {
	void init();
	
    boolean startShare(Context context, String title, String shareSummary,
            String content, Uri iconUId, IShareListener listener);

    String getClientId(Context context);
}
