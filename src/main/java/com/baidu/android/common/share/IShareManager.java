/*
 * Share contract: init, then start a share of text, title, link and image that reports through the
 * listener, and read a client id.
 */
package com.baidu.android.common.share;

import android.content.Context;
import android.net.Uri;

public interface IShareManager {
	public void init();
	
	public boolean startShare(Context context, String text, String title, String url, Uri imageUri, IShareListener share_listener);
	
	public String getClientId(final Context context);
}
