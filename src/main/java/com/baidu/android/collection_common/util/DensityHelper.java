package com.baidu.android.collection_common.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the device's screen.
 */
public class DensityHelper {
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
