/*
 * Sets BitmapFactory's API level 11 inBitmap option, so decoding may reuse the given bitmap's
 * memory.
 */
package com.baidu.addressugc.ui.customized.cacheable_imageview.lib;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SDK11 {
    static void addInBitmapOption(BitmapFactory.Options options, Bitmap inBitmap) {
        options.inBitmap = inBitmap;
    }
}
