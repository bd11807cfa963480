// Stand-in for the Baidu Map SDK's BMapManager (2.x): holds the context and reports the key and network state to its listener.
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	private Context mContext;

	public BMapManager(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Accepts any non-empty key (there is no key server). The listener hears 0 for the key, and 2
	 * when the device has no connection.
	 */
	public boolean init(final String key, final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!isConnected())
						listener.onGetNetworkState(2);
					listener.onGetPermissionState(key == null || key.length() == 0 ? 300 : 0);
				}
			});
		}
		return true;
	}

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void destroy() {
		// nothing is held open
	}
}
