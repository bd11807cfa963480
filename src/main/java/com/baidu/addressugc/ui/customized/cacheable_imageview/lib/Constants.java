/*
 * Package-wide logging settings and the recycle delay for unused drawables.
 */
package com.baidu.addressugc.ui.customized.cacheable_imageview.lib;

class Constants {
    static final int UNUSED_DRAWABLE_RECYCLE_DELAY_MS = 2000;
    static String LOG_TAG = "BitmapCache";
    static boolean DEBUG = false;
}
