// Stand-in for the passport SDK's SapiUtils: the user-name rule and the network check.
package com.baidu.sapi2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SapiUtils {
    /** Up to 14 letters, digits, underscores or Chinese characters. */
    public static boolean isValidUsername(String username) {
        return username != null && username.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]{1,14}");
    }

    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
