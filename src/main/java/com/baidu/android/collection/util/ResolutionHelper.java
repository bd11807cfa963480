/*
 * Checks decoded image bounds against a minimum size, comparing short side with short side and
 * long side with long side, so orientation does not matter.
 */
package com.baidu.android.collection.util;

import android.graphics.BitmapFactory;

public class ResolutionHelper {

    public static boolean checkResolution(int width, int height,
            BitmapFactory.Options opt) {
        // checks that the image reaches the minimum resolution
        int minHeight = opt.outWidth < opt.outHeight ? opt.outWidth
                : opt.outHeight;
        int maxHeight = opt.outWidth >= opt.outHeight ? opt.outWidth
                : opt.outHeight;
        int minLimitedHeight = height < width ? height : width;
        int maxLimitedHeight = height >= width ? height : width;
        return (minHeight >= minLimitedHeight && maxHeight >= maxLimitedHeight);
    }

    /**
     * True when width/height exceeds maxRadio; 1600x800, for example, gives 2.0.
     */
    public static boolean checkAspectRadio(double maxRadio, BitmapFactory.Options opt) {
        return 1.0 * opt.outWidth / opt.outHeight > maxRadio;
    }
}
