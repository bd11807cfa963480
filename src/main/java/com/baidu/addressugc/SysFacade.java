package com.baidu.addressugc;

import android.app.NotificationManager;
import android.content.Context;

import com.baidu.android.collection_common.inject.DI;

/**
 * The app's static shortcuts: those of the collection part's SysFacade, plus the notification
 * manager.
 */
public class SysFacade extends com.baidu.android.collection_common.SysFacade {

	public static NotificationManager getNotificationManager() {
		return (NotificationManager) DI.getInstance(Context.class)
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
