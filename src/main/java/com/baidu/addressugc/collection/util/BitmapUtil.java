package com.baidu.addressugc.collection.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    /**
     * Target bounds for decoding: the scaled image aims for about 480 wide and 800 high.
     */
    private static final int maxWidth = 480;
    private static final int maxHeight = 800;

    /**
     * <p>通过读取本地文件将图片进行压缩，压缩到手机屏幕可接受的大小</p><br>
     * @param pathName 本地图片文件存放位置
     * @return 压缩后的图片
     */
    public static Bitmap getCompressedBitmap( final String pathName ) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( pathName, options );

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize( options, maxWidth, maxHeight );

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The second pass decodes at the chosen sample size. BitmapFactory returns null if the
        // file can't be decoded.
        return BitmapFactory.decodeFile( pathName, options );
    }

    /**
     * Each side's ratio is rounded and the smaller one is used, so the result can still exceed the
     * bounds on the other side. For height 2448 and width 3264, the ratios are 3 and 7, so the
     * sample size is 3.
     */
    private static int calculateInSampleSize( final BitmapFactory.Options options,
                                              final int reqWidth, final int reqHeight ) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images within both bounds keep a sample size of 1, meaning full size.
        if ( height > reqHeight || width > reqWidth ) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round( (float)height / (float)reqHeight );
            final int widthRatio = Math.round( (float)width / (float)reqWidth );

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}
