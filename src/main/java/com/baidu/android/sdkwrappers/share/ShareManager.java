/*
 * Shares content through the Baidu cloud SDK's SocialShare dialog. getClientId reads the client id
 * for the Baidu media entry from SocialConfig. startShare sets that id on the SocialShare instance
 * and copies the title, text, link and image into a ShareContent. It then shows the light-themed
 * share editor over the activity's decor view. Every SDK callback is forwarded to the caller's
 * listener. init does nothing.
 */
package com.baidu.android.sdkwrappers.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.baidu.android.collection_common.share.IShareListener;
import com.baidu.android.collection_common.share.IShareManager;
import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SocialConfig;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareManager implements IShareManager {
	@Override
	public void init() {
	}

	@Override
	public String getClientId(Context context) {
		return SocialConfig.getInstance(context).getClientId(MediaType.BAIDU);
	}

	@Override
	public boolean startShare(Context context, String title, String content,
			String linkUrl, Uri imageUri, final IShareListener listener) {
		// The editor is anchored to an activity window, so any other context returns false without
		// showing anything.
		if (!(context instanceof Activity)) {
			return false;
		}
		SocialShare socialShare = SocialShare.getInstance(context);
		// The client id is looked up again and set on every share call.
		socialShare.setClientId(getClientId(context));
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(title);
		shareContent.setContent(content);
		shareContent.setLinkUrl(linkUrl);
		shareContent.setImageUri(imageUri);

		// 显示分享编辑窗
		View parent = ((Activity) context).getWindow().getDecorView();
		// Each SDK callback is passed straight to the caller's listener, with the same arguments.
		socialShare.show(parent, shareContent, SocialShare.Theme.LIGHT,
				new IBaiduListener() {

					@Override
					public void onError(BaiduException exception) {
						listener.onError(exception);
					}

					@Override
					public void onComplete(JSONArray response) {
						listener.onComplete(response);
					}

					@Override
					public void onComplete(JSONObject response) {
						listener.onComplete(response);
					}

					@Override
					public void onComplete() {
						listener.onComplete();
					}

					@Override
					public void onCancel() {
						listener.onCancel();
					}
				});
		// True only means the editor was shown; the share outcome arrives later through the
		// listener.
		return true;
	}
}
