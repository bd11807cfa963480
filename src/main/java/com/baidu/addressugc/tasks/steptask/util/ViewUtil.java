/*
 * Converts a dp value to pixels for the given context's screen density via DensityHelper.
 */
package com.baidu.addressugc.tasks.steptask.util;

import android.content.Context;

import com.baidu.android.collection_common.util.DensityHelper;

public class ViewUtil {

	public static int getPxValue(Context ct, int dpValue) {

		return DensityHelper.dip2px(ct, dpValue);
	}
}
