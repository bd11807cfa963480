/*
 * Guice module that binds the share interfaces to the Baidu SDK wrappers, so injected
 * IShareManager and ISocialAuthManager get ShareManager and BaiduSocialAuthManager.
 */
package com.baidu.android.sdkwrappers.share;

import com.baidu.android.collection_common.share.IShareManager;
import com.baidu.android.collection_common.share.ISocialAuthManager;
import com.google.inject.AbstractModule;

public class ShareDIConfigModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(IShareManager.class).to(ShareManager.class);
		bind(ISocialAuthManager.class).to(BaiduSocialAuthManager.class);
	}
}
