/*
 * Static shortcuts that resolve framework services from the DI container on each call instead of
 * holding references. Toast helpers delegate to the bound IToastBuilder. Each getter returns
 * whatever DI.getInstance yields for its type. The task getters add host wiring for UI-bound async
 * work.
 */
package com.baidu.android.collection_common;

import android.widget.Toast;

import com.baidu.android.collection_common.auth.IAuthManager;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.help.AbstractHelpConfig;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.pushnotification.IPushManager;
import com.baidu.android.collection_common.share.IShareManager;
import com.baidu.android.collection_common.share.ISocialAuthManager;
import com.baidu.android.collection_common.statistics.IStatisticsManager;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.collection_common.system.IResourceManager;
import com.baidu.android.collection_common.system.ISystemServiceManager;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.google.inject.TypeLiteral;

/**
 * 功能供静态快速调用封装
 */
public class SysFacade {
	/**
	 * Defaults the duration to Toast.LENGTH_SHORT.
	 */
	public static void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public static void showToast(String text, int length) {
		DI.getInstance(IToastBuilder.class).showToast(text, length);
	}

	/**
	 * Takes a string resource id instead of literal text; the duration comes from the caller.
	 */
	public static void showToast(int resID, int length) {
		DI.getInstance(IToastBuilder.class).showToast(resID, length);
	}

	public static IAuthManager<BdussUserIdentity> getAuthManager() {
		// The anonymous TypeLiteral subclass keeps the generic argument BdussUserIdentity at
		// runtime, so the lookup targets the binding for IAuthManager<BdussUserIdentity>. A plain
		// class literal would lose that argument.
		return DI.getInstance(new TypeLiteral<IAuthManager<BdussUserIdentity>>() {
		});
	}

	public static IStatisticsManager getStatisticsManager() {
		return DI.getInstance(IStatisticsManager.class);
	}

	public static IPackageManager getPackageManager() {
		return DI.getInstance(IPackageManager.class);
	}

	public static IConfigManager getConfigManager() {
		return DI.getInstance(IConfigManager.class);
	}

	/**
	 * Looked up by the abstract class itself rather than an interface, so the container needs a
	 * binding for AbstractHelpConfig.
	 */
	public static AbstractHelpConfig getHelpConfig() {
		return DI.getInstance(AbstractHelpConfig.class);
	}

	public static ISystemServiceManager getSystemServiceManager() {
		return DI.getInstance(ISystemServiceManager.class);
	}

	public static ILocationManager getLocationManager() {
		return DI.getInstance(ILocationManager.class);
	}

	public static IResourceManager getResourceManager() {
		return DI.getInstance(IResourceManager.class);
	}

	public static IPushManager getPushManager() {
		return DI.getInstance(IPushManager.class);
	}

	public static IShareManager getShareManager() {
		return DI.getInstance(IShareManager.class);
	}

	public static ISocialAuthManager getSocialAuthManager() {
		return DI.getInstance(ISocialAuthManager.class);
	}

	public static IEasyAsyncTaskWithUI getEasyAsyncTaskWithUI(IActivityResourceHost host) {
		// setHost returns an IEasyAsyncTaskWithUI, and that returned object, already bound to the
		// given activity host, is what the caller receives.
		return DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(host);
	}

	public static IEasyAsyncTask getEasyAsyncTask() {
		return DI.getInstance(IEasyAsyncTask.class);
	}

}
