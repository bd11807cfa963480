/*
 * Checks connectivity before network work and either runs the positive callback directly or shows
 * a dialog. With a connection, and Wi-Fi present or not required, the positive callback runs.
 * Otherwise checkAdditionalConditional, which subclasses may override to proceed anyway, is asked
 * first, and only on false is a dialog shown. The acknowledge button leads to the positive
 * callback in the Wi-Fi case but the negative one when there is no network; the settings button
 * opens system settings and then runs the negative callback.
 */
package com.baidu.android.collection_common.ui.components;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.ISystemServiceManager;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.google.inject.Inject;

public class NetworkChecker {
	
	private ISystemServiceManager _sysManager;
	private Activity _ctx;

	/**
	 * Situation codes passed to checkAdditionalConditional and popNetConfigureDialog.
	 */
	public static final int CONDITION_NETWORK_NOT_AVAILABLE = 0;
	public static final int CONDITION_WIFI_NOT_AVAILABLE = 1;

	@Inject
	public NetworkChecker(Activity activity, ISystemServiceManager sysManager) {
		_sysManager = sysManager;
		_ctx = activity;
	}
	
	
	public void checkNetworkStatus(final Runnable positiveCallback,
			final Runnable negativeCallback, boolean needWifi) {

		boolean additional = false;
		boolean networkAvailable = _sysManager.isNetworkAvailable();
		if (networkAvailable) {
			// Wi-Fi is tested only when needWifi is true; otherwise any connection is enough.
			if (needWifi && !_sysManager.isWifiAvailable()) {
				
				additional = checkAdditionalConditional(CONDITION_WIFI_NOT_AVAILABLE);
				
				if (additional) { // satisfy additional condition
					if (positiveCallback != null)
						positiveCallback.run();
				} else { // not satisfy additional condition
					popNetConfigureDialog(CONDITION_WIFI_NOT_AVAILABLE,
							positiveCallback, negativeCallback);
				}
			
			} else {
				if (positiveCallback != null)
					positiveCallback.run();
			}
		} else {
			
			additional = checkAdditionalConditional(CONDITION_NETWORK_NOT_AVAILABLE);
			if (additional) { // satisfy
				if (positiveCallback != null)
					positiveCallback.run();
			} else {
				popNetConfigureDialog(CONDITION_NETWORK_NOT_AVAILABLE,
						positiveCallback, negativeCallback);
			}
		}
	}

	private void popNetConfigureDialog(int situation,
			final Runnable positiveCallback, final Runnable negativeCallback) {
		// The builder is initialised with the activity, which is also used later to start the
		// settings screen.
		IDialogBuilder dialogBuilder = DI.getInstance(IDialogBuilder.class).init(_ctx);		

		if (situation == CONDITION_WIFI_NOT_AVAILABLE) {
			dialogBuilder.setMessage(getWifiUnavailableMsg());
			dialogBuilder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							if (positiveCallback != null)
								positiveCallback.run();
						}
					});
		} else if (situation == CONDITION_NETWORK_NOT_AVAILABLE) {

			dialogBuilder.setMessage(getNetworkUnavailableMsg());
			dialogBuilder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							if (negativeCallback != null)
								negativeCallback.run();
						}
					});
		}

		dialogBuilder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i = null;

				// API levels above GINGERBREAD_MR1 open the general settings screen; older ones
				// open wireless settings.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					i = new Intent(android.provider.Settings.ACTION_SETTINGS);
				} else {
					i = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				}

				_ctx.startActivity(i);

				// Runs right after startActivity, without waiting for the user to come back from
				// settings.
				if (negativeCallback != null)
					negativeCallback.run();
			}
		});

		dialogBuilder.create().show();
	}


	/**
	 * Returning false makes every failed condition show the dialog; a subclass returning true lets
	 * the positive callback run instead.
	 */
	protected boolean checkAdditionalConditional(int situation) {
		return false;
	}
	
	/**
	 * Overridable texts for the two dialog situations.
	 */
	protected String getNetworkUnavailableMsg() {
		return "请您连接网络，由于应用将消耗一定的流量，建议您连接Wifi";
	}

	protected String getWifiUnavailableMsg() {
		return "本应用将消耗一定的流量，建议您连接Wifi";
	}
}
