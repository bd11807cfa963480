/*
 * Builds an ongoing notification with a fixed title and text, and shows or hides it under one
 * constant id. initNotification must run before show, since show posts whatever mNotification
 * holds at that moment. Tapping the notification brings TaskEditHostActivity forward.
 */
package com.baidu.addressugc.tasks.steptask;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;

public class MonitorNotificationManager {
	public static final int MONITOR_DEFAULT = 0;
	private Notification mNotification;

	public MonitorNotificationManager() {
	}

	public MonitorNotificationManager initNotification() {
		return initNotification("百度微任务", "已开启反作弊功能");
	}

	/**
	 * init 初始化Notification
	 */
	@SuppressWarnings("deprecation")
	private MonitorNotificationManager initNotification(String contentTitle, String contentText) {
		// Marked ongoing, so removing it is left to hide.
		mNotification = new NotificationCompat.Builder(App.getInstance()).setSmallIcon(R.drawable.v3_logo)
				.setContentTitle(contentTitle).setOngoing(true).setContentIntent(getPendingIntentForNotification())
				.setContentText(contentText).build();

		return this;
	}

	public void show() {
		// hide cancels under the same id. Calling show again replaces the notification instead of
		// adding a second one.
		SysFacade.getNotificationManager().notify(999003, mNotification);
	}

	public void hide() {
		SysFacade.getNotificationManager().cancel(999003);
	}

	@SuppressWarnings("deprecation")
	private PendingIntent getPendingIntentForNotification() {
		Intent backHomeIntent = new Intent(App.getInstance(), TaskEditHostActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing TaskEditHostActivity and drops the
		// activities above it, instead of starting a new copy.
		backHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT keeps an earlier PendingIntent with the same request code but
		// replaces its extras with this intent's.
		return PendingIntent.getActivity(App.getInstance(), MONITOR_DEFAULT, backHomeIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public Notification getNotification() {
		return mNotification;
	}
}
