/*
 * Wires the QR code interface to a zxing writer and renders its bit matrix into an Android bitmap.
 */
package com.baidu.android.sdkwrapper.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.android.collection_common.util.IQRCodeManager;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.AbstractModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Binds IQRCodeManager to a QR code renderer over zxing core.
 */
public class ZXingDIConfigModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(IQRCodeManager.class).to(ZXingQRCodeManager.class);
    }

    /**
     * Draws the code black on white; content that cannot be encoded gives null.
     */
    static class ZXingQRCodeManager implements IQRCodeManager {
        private static final int QR_CODE_SIZE = 480;

        @Override
        public Bitmap generateQRCode(String content) {
            try {
                // The size is only requested here. The loop below reads width and height back from
                // the matrix rather than assuming 480.
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Pixels are stored row by row. For example, with width 480, module (x=3,
                        // y=2) lands at index 2*480+3 = 963.
                        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            } catch (WriterException e) {
                LogHelper.log(e);
                return null;
            }
        }
    }
}
