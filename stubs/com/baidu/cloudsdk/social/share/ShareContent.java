// Stand-in for the Baidu cloud SDK's ShareContent: what a share sends.
package com.baidu.cloudsdk.social.share;

import android.net.Uri;

public class ShareContent {
	String title;
	String content;
	String linkUrl;
	Uri imageUri;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
