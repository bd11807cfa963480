// Stand-in for the Baidu cloud SDK's SocialConfig: the app's client id per platform, read from the manifest's <meta-data android:name="cloudsdk_client_id_MEDIATYPE"> (null when absent).
package com.baidu.cloudsdk.social.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SocialConfig {
	private final Context mContext;

	private SocialConfig(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static SocialConfig getInstance(Context context) {
		return new SocialConfig(context);
	}

	public String getClientId(MediaType mediaType) {
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			Object id = meta == null ? null : meta.get("cloudsdk_client_id_" + mediaType);
			return id == null ? null : String.valueOf(id);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
