package com.baidu.android.sdkwrapper.zxing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.IQRCodeManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

@RunWith(RobolectricTestRunner.class)
public class ZXingDIConfigModuleTest {

	@Test
	public void theBoundQRCodeManagerDrawsACodeThatReadsBackAsTheLink() throws Exception {
		Bitmap bitmap = DI.getInstance(IQRCodeManager.class).generateQRCode("http://127.0.0.1/share/u1");
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals("http://127.0.0.1/share/u1", read);
	}
}
