/*
 * Sends usage statistics to Baidu mobile statistics through StatService. Events are logged by id
 * and label. bind returns a UI resource that registers itself with a host and reports page resume
 * and pause; its other lifecycle hooks are empty. setChannel passes the channel name to
 * StatService, while personal and sub channels are ignored.
 */
package com.baidu.android.sdkwrappers.statistics;

import android.content.Context;
import android.os.Bundle;

import com.baidu.android.collection_common.statistics.IActionLogResult;
import com.baidu.android.collection_common.statistics.IStatisticsManager;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;
import com.baidu.mobstat.StatService;

public class BDStatisticsManager implements IStatisticsManager {
	@Override
	public void logEvent(Context context, String eventId, String label) {
		StatService.onEvent(context, eventId, label);
	}

	@Override
	public IActionLogResult logEventForResult(Context context, String eventId,
			String label) {
		StatService.onEvent(context, eventId, label);
		// The event is logged exactly as in logEvent, but there is no result object, so callers
		// always get null.
		return null;
	}

	@Override
	public IUIResource bind(final Context context, IUIResourceHost host) {
		// Only resume and pause do work. They give StatService page enter and leave points for the
		// captured context.
		IUIResource resource = new IUIResource() {
			@Override
			public void create(Bundle savedInstanceState) {
			}

			@Override
			public void start() {
			}

			@Override
			public void resume() {
				StatService.onResume(context);
			}

			@Override
			public void pause() {
				StatService.onPause(context);
			}

			@Override
			public void stop() {
			}

			@Override
			public void destroy() {
			}

			@Override
			public boolean needSaveInstanceState() {
				// Returning false tells the host there is nothing to save; the save and restore
				// hooks are empty to match.
				return false;
			}

			@Override
			public void saveInstanceState(Bundle bundle) {
			}

			@Override
			public void restoreInstanceState(Bundle bundle) {
			}

			@Override
			public void bind(IUIResourceHost host) {
				// A null host is allowed. The resource is still returned but not registered, so
				// its hooks run only if the caller drives them.
				if (host != null) {
					host.addUIResource(this);
				}
			}
		};
		resource.bind(host);
		return resource;
	}

	@Override
	public void setChannel(String channelName) {
		StatService.setAppChannel(channelName);
	}

	@Override
	public void setPersonalChannel(String channelName) {
	}

	@Override
	public void setSubChannel(String subChannelName) {
	}
}
