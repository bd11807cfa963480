/*
 * Supplies a Bitmap when generate is called.
 */
package com.baidu.android.collection_common.map.overlay;

import android.graphics.Bitmap;

public interface IBitmapGenerator {
	Bitmap generate();
}
