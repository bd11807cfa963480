/*
 * Static bitmap helpers that share no state apart from debug logging. They re-encode and
 * downsample a bitmap, rotate it, convert an NV21 preview frame to a Bitmap, centre-crop, write a
 * JPEG to a file Uri and build timestamped file names. Each call creates new bitmaps or byte
 * buffers and leaves its input bitmap untouched.
 */
package com.baidu.addressugc.util.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class ImageUtils {

	private static final boolean DEBUG = true;

	private static final String TAG = "ImageUtils";

	public static Bitmap compressBitmap(Bitmap bitmap, float wRatio, float hRatio) {

		ByteArrayOutputStream baos = null;
		byte[] bytes = null;

		baos = new ByteArrayOutputStream();
		// Encodes to JPEG at quality 100 so the bytes can be decoded again with a sample size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		bytes = baos.toByteArray();

		BitmapFactory.Options opts;
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		// This is a bounds-only decode; a width or height of -1 means the bytes could not be
		// decoded.
		if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
			return null;
		}
		if (DEBUG) {
			Log.d(TAG, "++++++ op width is " + opts.outWidth + " outHeight is "
					+ opts.outHeight);
		}
		int be = 1;
		// For 1920x1080, be = ceil(4.0) = 4 and be2 = ceil(3.375) = 4, so inSampleSize is 4 and
		// the result is about 480x270. Sampling happens only when both ratios exceed 1, so
		// 400x1000 (be = 1) is decoded at full size.
		be = (int) Math.ceil((float) opts.outWidth / (float) 480);
		int be2 = (int) Math.ceil((float) opts.outHeight / (float) 320);
		if (be > 1 && be2 > 1) {
			if (be > be2) {
				opts.inSampleSize = be;
			} else {
				opts.inSampleSize = be2;
			}
		}
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

		return bitmap;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotation is about the origin; createBitmap returns a new bitmap sized to the rotated
		// bounds, so 90 degrees swaps width and height.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * image must be NV21 data of weight x height. The whole frame is encoded as JPEG at quality
	 * 100 and then decoded; the method returns null if compression fails.
	 */
	public static Bitmap decodeYUV(byte[] image, int weight, int height) {
		YuvImage yuvimage = new YuvImage(image, ImageFormat.NV21, weight,
				height, null);
		ByteArrayOutputStream ops = new ByteArrayOutputStream(image.length);
		if (!yuvimage.compressToJpeg(new Rect(0, 0, weight, height), 100, ops))
			return null;
		return BitmapFactory.decodeByteArray(ops.toByteArray(), 0,
				ops.toByteArray().length);
	}

	public static Bitmap cropImageByRect(Bitmap bitmap, Rect rect,
			boolean widthOnly) {
		Bitmap bitmap2 = null;
		int offsetX = 0;
		int offsetY = 0;
		if (DEBUG) {
			Log.d(TAG, "++++++++ cropImageByRect cropImageByRect width is "
					+ bitmap.getWidth() + " height is " + bitmap.getHeight());
			Log.d(TAG, "++++++++ cropImageByRect rect width is " + rect.width()
					+ " height is " + rect.height());
		}
		// Centred crop: a 640x480 bitmap with a 400x300 rect gives offsets 120 and 90. If the rect
		// is larger in either dimension, the input bitmap is returned unchanged.
		if (!widthOnly) {
			offsetX = (bitmap.getWidth() - rect.width()) / 2;
			offsetY = (bitmap.getHeight() - rect.height()) / 2;
			if (offsetX < 0 || offsetY < 0)
				return bitmap;
			bitmap2 = Bitmap.createBitmap(bitmap, offsetX, offsetY,
					rect.width(), rect.height());
		} else {
			// widthOnly crops only horizontally and keeps the full height.
			offsetX = (bitmap.getWidth() - rect.width()) / 2;
			if (offsetX < 0)
				return bitmap;
			bitmap2 = Bitmap.createBitmap(bitmap, offsetX, 0, rect.width(),
					bitmap.getHeight());
		}
		return bitmap2;
	}

	public static void saveBitmapToSdcard(Bitmap bitmap, Uri uri) {
		try {
			// The Uri path is used as a local file path; if the file cannot be opened, the
			// exception is logged and nothing is written.
			File file = new File(uri.getPath()); 			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			if (DEBUG) {
				Log.w(TAG, "FileNotFoundException", e);
			}
		}		
	}

	/**
	 * A new SimpleDateFormat is built on every call, so two calls in the same millisecond return
	 * the same name.
	 */
	public synchronized static String createFileName(String stuff) {
		// format: yyyy_MM_dd-HH_mm_ss-SSS.<stuff>
		return String.format("%s.%s", new SimpleDateFormat(
				"yyyy_MM_dd-HH_mm_ss-SSS").format(new Date()), stuff);
	}
}
