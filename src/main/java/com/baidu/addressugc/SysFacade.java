package com.baidu.addressugc;

import android.app.NotificationManager;
import android.content.Context;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.map.IMapManager;
import com.baidu.android.sdkwrappers.map.MapViewWrapper;
import com.google.inject.TypeLiteral;

/**
 * The app's static shortcuts: those of the collection part's SysFacade, plus the map and notification
 * managers.
 */
public class SysFacade extends com.baidu.android.collection.util.SysFacade {

	public static IMapManager<MapViewWrapper> getMapManager() {
		return DI.getInstance(new TypeLiteral<IMapManager<MapViewWrapper>>() {
		});
	}

	public static NotificationManager getNotificationManager() {
		return (NotificationManager) DI.getInstance(Context.class)
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
