/*
 * Converts screen measures with the current display metrics.
 */
package com.baidu.android.collection.util;

import android.content.Context;

public final class MediaUtil {

    private MediaUtil() {
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: density 2.75 and 10 dp give 27.5 + 0.5, truncated to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
