/*
 * Checks decoded bitmap bounds against limits: checkResolution compares the shorter side with the
 * smaller minimum and the longer side with the larger, so a 1080x1920 image passes a 1920x1080
 * minimum; checkAspectRadio requires width divided by height to be strictly above the given ratio.
 */
package com.baidu.addressugc.tasks.steptask.util;

import android.graphics.BitmapFactory;

public class ResolutionHelper {

	public static boolean checkResolution(int minWidth, int minHeight, BitmapFactory.Options options) {

		int width = ((options.outWidth < options.outHeight) ? options.outWidth : options.outHeight);
		int height = ((options.outWidth >= options.outHeight) ? options.outWidth : options.outHeight);

		return width >= ((minWidth < minHeight) ? minWidth : minHeight)
				&& height >= ((minWidth >= minHeight) ? minWidth : minHeight);
	}

	public static boolean checkAspectRadio(double aspectRadio, BitmapFactory.Options options) {

		return 1.0 * options.outWidth / options.outHeight > aspectRadio;

	}

}
