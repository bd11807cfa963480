package com.baidu.microtask.sensorplugin.location.commonid.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The device's common user id (CUID): the MD5 of its Android id, in upper-case hex.
 */
public class CommonParam {

	public static String getCUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
