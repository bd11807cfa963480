/*
 * Decodes image files downsampled to a size limit. Both generate methods first read only the image
 * bounds, ask computeSampleSize for an inSampleSize from a minimum side length and a maximum pixel
 * count, where -1 disables either limit, then decode again at that sample size.
 */
package com.baidu.android.collection_common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapHelper {

	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Small sizes round up to a power of two, e.g. 3 to 4 and 5 to 8; larger ones round up to
		// a multiple of 8, e.g. 10 to 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int w = options.outWidth;
		int h = options.outHeight;
		// Example: a 4000x3000 image with maxNumOfPixels 1,000,000 gives ceil(sqrt(12)) = 4; with
		// minSideLength 500, upperBound is min(8, 6) = 6, later rounded to 8.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / (double) minSideLength),Math.floor(h / (double) minSideLength));
		// When the two limits conflict the pixel limit wins; otherwise a given minSideLength takes
		// precedence, and with neither limit the result is 1.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	private static BitmapFactory.Options getBitmapOption(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}
	
	public static Bitmap generateLimitedSizeBitmap(File file, int minSize, int maxSize) {
		BitmapFactory.Options options = getBitmapOption(file.getAbsolutePath());
		options.inSampleSize = computeSampleSize(options, minSize, maxSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
	
	public static Bitmap generateLimitedSizeBitmapByPath(String path, int minSize, int maxSize) {
		BitmapFactory.Options options = getBitmapOption(path);
		options.inSampleSize = computeSampleSize(options, minSize, maxSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
	
}
