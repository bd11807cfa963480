/*
 * Produces a bitmap on demand; paired with a callback, it forms a popup button.
 */
package com.baidu.android.common.map.overlay;

import android.graphics.Bitmap;

public interface IBitmapGenerator {
	Bitmap generate();
}
