// Stand-in for the passport SDK's log helper: writes to logcat under its tag.
package com.baidu.sapi2.utils;

import java.util.Arrays;

public class Log {
    private static final String TAG = "sapi";

    public static void i(String tag, Object... messages) {
        android.util.Log.i(TAG, tag + " " + Arrays.toString(messages));
    }

    public static void e(Throwable t) {
        android.util.Log.e(TAG, "", t);
    }
}
