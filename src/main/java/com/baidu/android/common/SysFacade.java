/*
 * Gives static shortcuts that look up services in the DI container on each call, so callers need
 * no injected fields. Each getter resolves its interface type through DI.getInstance. The toast
 * helpers resolve an IToastBuilder and pass the message on to it. The async-task getters return
 * task objects, and the UI variant is bound to an activity host. Whether a call returns a shared
 * or a fresh instance depends on how the container binds each type.
 */
package com.baidu.android.common;

import android.widget.Toast;

import com.baidu.android.common.auth.IAuthManager;
import com.baidu.android.common.auth.bduss.BdussUserIdentity;
import com.baidu.android.common.execute.IEasyAsyncTask;
import com.baidu.android.common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.common.help.AbstractHelpConfig;
import com.baidu.android.common.inject.DI;
import com.baidu.android.common.location.ILocationManager;
import com.baidu.android.common.pushnotification.IPushManager;
import com.baidu.android.common.share.IShareManager;
import com.baidu.android.common.share.ISocialAuthManager;
import com.baidu.android.common.statistics.IStatisticsManager;
import com.baidu.android.common.system.IConfigManager;
import com.baidu.android.common.system.IResourceManager;
import com.baidu.android.common.system.ISystemServiceManager;
import com.baidu.android.common.system.version.IPackageManager;
import com.baidu.android.common.ui.IActivityResourceHost;
import com.baidu.android.common.ui.IToastBuilder;
import com.google.inject.TypeLiteral;

//用于封装应用层常用的系统方法
public class SysFacade {
	
	public static void showToast(String content) {
		// Toast.LENGTH_SHORT is the default duration when the caller gives none.
		DI.getInstance(IToastBuilder.class).showToast(content,
				Toast.LENGTH_SHORT);
	}

	public static void showToast(String content, int duration) {
		DI.getInstance(IToastBuilder.class).showToast(content, duration);
	}

	public static IAuthManager<BdussUserIdentity> getAuthManager() {
		// An anonymous TypeLiteral subclass keeps the generic argument BdussUserIdentity at
		// runtime. A plain class literal would lose it, so this is how the container finds the
		// binding for the parameterized interface.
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
	
	public static AbstractHelpConfig getHelpConfig() {
		return DI.getInstance(AbstractHelpConfig.class);
	}

	public static ISystemServiceManager getSystemServiceManager() {
		return DI.getInstance(ISystemServiceManager.class);
	}
	
	public static ILocationManager getLocationManager(){
		return DI.getInstance(ILocationManager.class);
	}

	public static IResourceManager getResourceManager() {
		return DI.getInstance(IResourceManager.class);
	}
	
	public static IPushManager getPushManager(){
		return DI.getInstance(IPushManager.class);
	}
	
	public static IShareManager getShareManager(){
		return DI.getInstance(IShareManager.class);
	}
	
	public static ISocialAuthManager getSocialAuthManager(){
		return DI.getInstance(ISocialAuthManager.class);
	}

	public static IEasyAsyncTaskWithUI getEasyAsyncTaskWithUI(IActivityResourceHost host) {
		// The resolved task is bound to the given host through setHost, and the result of that
		// call is returned.
		return DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(host);
	}

	public static IEasyAsyncTask getEasyAsyncTask(){
		// Unlike getEasyAsyncTaskWithUI, no host is attached to this task.
		return DI.getInstance(IEasyAsyncTask.class);
	}

}
