/*
 * Contract for turning a content string into a QR code Bitmap.
 */
package com.baidu.android.collection_common.util;

import android.graphics.Bitmap;

public interface IQRCodeManager {
	Bitmap generateQRCode(String content);
}
