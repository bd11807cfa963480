package com.baidu.addressugc.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Colours the status bar of an activity.
 */
public class StatusBarUtil {

	/**
	 * Sets the bar to the colour resource; darkIcons asks for dark icons on a light bar (from
	 * Android 6).
	 */
	public static void setStatusBarMode(Activity activity, boolean darkIcons, int colorResID) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.setStatusBarColor(activity.getResources().getColor(colorResID));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					: flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
