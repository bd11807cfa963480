package com.baidu.android.common.util;

import android.graphics.Bitmap;

/**
 * public interface for providing QR code service.
 * 
 */
public interface IQRCodeManager {

	/**
	 * Generate a QRCode
	 * 
	 * @return
	 */
	Bitmap generateQRCode(String message);

}
