// Stand-in for the Baidu cloud SDK's SessionManager: the sign-in sessions per platform, kept in SharedPreferences ("token,expiresAtMillis").
package com.baidu.cloudsdk.social.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
	private final SharedPreferences mStore;

	public static class Session {
		private final long mExpiresAt;

		Session(long expiresAt) {
			mExpiresAt = expiresAt;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() >= mExpiresAt;
		}
	}

	private SessionManager(Context context) {
		mStore = context.getSharedPreferences("cloudsdk_sessions", Context.MODE_PRIVATE);
	}

	public static SessionManager getInstance(Context context) {
		return new SessionManager(context);
	}

	public Session get(String mediaType) {
		String value = mStore.getString(mediaType, null);
		if (value == null)
			return null;
		int comma = value.lastIndexOf(',');
		return new Session(Long.parseLong(value.substring(comma + 1)));
	}

	public void save(String mediaType, String accessToken, long expiresAt) {
		mStore.edit().putString(mediaType, accessToken + "," + expiresAt).apply();
	}

	public boolean remove(String mediaType) {
		if (!mStore.contains(mediaType))
			return false;
		mStore.edit().remove(mediaType).apply();
		return true;
	}
}
