/*
 * Static image helpers for shrinking a photo file to a JPEG whose long edge is 1024 pixels,
 * turning and masking bitmaps, reading GPS and other EXIF tags, hashing a stream with MD5,
 * fetching a bitmap from a URL and setting a uniform alpha. compressImage reads only the bounds
 * first, then subsamples, scales, rotates landscape results to portrait and writes at quality 85.
 * readGPSPointFromPic gets raw tag strings from readGPSExtraInfo and turns each
 * degree/minute/second triple into a signed decimal through calculateGPSValue. Apart from the
 * constant hex table, the methods share no state.
 */
package com.baidu.android.collection.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理Image文件的方法工具类
 */
public class ImageUtil {
	public static final String TAG = "ImageUtil";

	/**
	 * Returns a new bitmap turned 90 degrees with width and height swapped, so 1024x768 becomes
	 * 768x1024; the source is not recycled.
	 */
	public static Bitmap rotate90(Bitmap src) {
		Matrix m = new Matrix();
		m.postRotate(90);
		Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src
				.getHeight(), m, true);
		return result;
	}

	/**
	 * 压缩srcPath图片文件，压缩后的文件存放在dstPath。
	 * 
	 * @param srcPath
	 *            源图片文件
	 * @param dstPath
	 *            目标路径
	 * @throws IOException
	 *             图片存放目录无法创建
	 */
	public static void compressImage(File srcPath, File dstPath)
			throws IOException {
		// Passes true, so a source that needs no shrinking is moved rather than copied.
		compressImage(srcPath, dstPath, true);
	}

	/**
	 * 压缩srcPath图片文件，压缩后的文件存放在dstPath。
	 * 
	 * @param srcPath
	 *            源图片文件
	 * @param dstPath
	 *            目标路径
	 * @param fDeleteSrc
	 *            是否删除源图片
	 * @throws IOException
	 *             图片存放目录无法创建
	 */
	public static void compressImage(File srcPath, File dstPath,
			boolean fDeleteSrc) throws IOException {
		if (!IOHelper.ensureParentDir(dstPath)) {
			throw new IOException("图片存放目录不存在且无法正确创建！");
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and bm stays null;
		// no pixels are loaded.
		Bitmap bm = BitmapFactory.decodeFile(srcPath.getAbsolutePath(), opts);
		int nSrcWidth = opts.outWidth;
		int nSrcHeight = opts.outHeight;
		int nDstLongEdge = 1024;
		int nDstWidth = nDstLongEdge;
		int nDstHeight = nDstLongEdge;
		// Images within 1024x1024 keep their bytes and orientation: they are moved or copied as
		// they are, with no re-encoding.
		if (nSrcWidth <= nDstLongEdge && nSrcHeight <= nDstLongEdge) {
			if (fDeleteSrc) {
				// 如果文件足够小，则直接通过重命名来移动。
				IOHelper.rename(srcPath, dstPath, true);
			} else {
				IOHelper.copyFile(srcPath, dstPath);
			}
			return;
		}
		// The long edge becomes 1024 and the other edge keeps the ratio, so 4000x3000 gives
		// 1024x768 and 3000x4000 gives 768x1024.
		if (nSrcWidth > nSrcHeight) {
			nDstHeight = (int) Math.round((double) nDstLongEdge / nSrcWidth
					* nSrcHeight);
		} else {
			nDstWidth = (int) Math.round((double) nDstLongEdge / nSrcHeight
					* nSrcWidth);
		}

		LogHelper.log(TAG, String.format(
				"src(width:%d, height%d) dest(width:%d, height:%d)",
				nSrcWidth, nSrcHeight, nDstWidth, nDstHeight));

		// 计算采样率
		int nSampleSize = nSrcWidth / nDstWidth;

		opts = new BitmapFactory.Options();
		// The sample size is the integer quotient, e.g. 4000/1024 = 3. The decoder may round it
		// down to a power of two, so the decoded bitmap is then scaled to the target.
		opts.inSampleSize = nSampleSize;
		opts.inJustDecodeBounds = false;
		Bitmap sampled = BitmapFactory.decodeFile(srcPath.getAbsolutePath(), opts);
		// Scales to the exact target size; createScaledBitmap can return the same object when the
		// sizes already match, so the sampled bitmap is recycled only when it is a distinct
		// object.
		bm = Bitmap.createScaledBitmap(sampled, nDstWidth, nDstHeight, true);
		if (bm != sampled)
			sampled.recycle();
		// 横向图像旋转为纵向
		if (bm.getWidth() > bm.getHeight()) {
			Bitmap resultImage = rotate90(bm);
			OutputStream out = new FileOutputStream(dstPath);
			resultImage.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			resultImage.recycle();
			bm.recycle();
		} else {
			OutputStream out = new FileOutputStream(dstPath);
			bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			bm.recycle();
		}

		// 如果压缩后的图片文件过小，则可能是压缩失败，此时改用原图像。
		LogHelper.log(TAG, "srcPath:" + srcPath);
		// An output under 10 KiB is treated as a failed compression and is replaced by the
		// untouched source, using the same move-or-copy as the small-image path.
		if (dstPath.length() < 10 * 1024) {
			LogHelper.log(TAG, "压缩后的图片大小异常 \""
					+ dstPath.getAbsolutePath() + "\"，将使用原图像替代。");
			if (fDeleteSrc) {
				IOHelper.rename(srcPath, dstPath, true);
			} else {
				IOHelper.copyFile(srcPath, dstPath);
			}
		}
	}

	/**
	 * Only the bounds are decoded, so just outWidth, outHeight and related fields of the returned
	 * options are meaningful.
	 */
	public static BitmapFactory.Options getOptionOfImageFile(File srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath.getAbsolutePath(), opts);
		return opts;
	}

	/**
	 * Draws an opaque rounded-rectangle mask with a 14-pixel corner radius, then SRC_IN keeps the
	 * source's pixels only inside it, so the corners become transparent. Any exception returns the
	 * input bitmap unchanged.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		try {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));
			final float roundPx = 14;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas
					.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap
							.getHeight()), rect, paint);

			return output;
		} catch (Exception e) {
			return bitmap;
		}
	}

	/**
	 * Crops a centred square of the shorter side and masks it to a circle: 300x200 gives roundPx
	 * 100, clip 50, source rect (50,0,250,200) and a 200x200 output. The halves use integer
	 * division, so 301x200 draws 201 columns into 200.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src_rect = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst_rect = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst_rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src_rect, dst_rect, paint);

		return output;
	}

	public static IGeoPoint readGPSPointFromPic(String filePath) {
		Map<String, String> exif = readGPSExtraInfo(filePath);
		double x = 0;
		double y = 0;
		if (exif.containsKey("latitude")) {
			// EXIF stores each coordinate as three rationals, such as "39/1,54/1,3000/100".
			String[] latGroup = exif.get("latitude").split(",");
			if (latGroup.length == 3) {
				x = calculateGPSValue(latGroup);
			}
		}

		if (exif.containsKey("longitude")) {
			String[] lacgroup = exif.get("longitude").split(",");
			if (lacgroup.length == 3) {
				y = calculateGPSValue(lacgroup);
			}
		}
		// Any reference other than N (or E below), such as S, negates the value; a missing
		// reference leaves it positive.
		if (exif.containsKey("latitude_ref")
				&& !TextUtils.equals("N", exif.get("latitude_ref"))) {
			x = x * -1;
		}

		if (exif.containsKey("longitude_ref")
				&& !TextUtils.equals("E", exif.get("longitude_ref"))) {
			y = y * -1;
		}
		LogHelper.log("read gps from image", "x : " + x + "y" + y);
		return new CommonGeoPoint(x, y);
	}

	/**
	 * Sums degrees, minutes/60 and seconds/3600, so "39/1,54/1,3000/100" gives 39 + 0.9 + 0.008333
	 * = 39.908333. A part that does not split into two pieces makes the result 0, and a zero
	 * denominator gives Infinity or NaN because the divisor is a double.
	 */
	private static double calculateGPSValue(String[] latGroup) {
		double x = 0;
		String[] element = null;
		element = latGroup[0].split("/");
		if (element.length != 2) {
			return 0;
		}
		x += Integer.parseInt(element[0]) / (1.0 * Integer.parseInt(element[1]));
		element = latGroup[1].split("/");
		if (element.length != 2) {
			return 0;
		}
		x += Integer.parseInt(element[0]) / (60.0 * Integer.parseInt(element[1]));
		element = latGroup[2].split("/");
		if (element.length != 2) {
			return 0;
		}
		x += Integer.parseInt(element[0]) /
				(3600.0 * Integer.parseInt(element[1]));
		return x;
	}

	/**
	 * Only tags present in the file are put, so an IOException or a photo without GPS gives an
	 * empty map, and readGPSPointFromPic then returns (0, 0).
	 */
	private static Map<String, String> readGPSExtraInfo(String filePath) {
		Map<String, String> exif = new HashMap<String, String>();

		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			if (exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
				exif.put("latitude", exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
			}

			if (exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null) {
				exif.put("latitude_ref", exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
			}

			if (exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) {
				exif.put("longitude", exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
			}

			if (exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null) {
				exif.put("longitude_ref", exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return exif;
	}

	/**
	 * Unlike readGPSExtraInfo, this puts all four keys even when a tag is absent, so a key may map
	 * to null; an IOException from opening the file leaves the map empty.
	 */
	public static Map<String, String> getImageExtraInfo(String filePath) {
		Map<String, String> exif = new HashMap<String, String>();

		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			exif.put("dataTime", exifInterface.getAttribute(ExifInterface.TAG_DATETIME));

			exif.put("width", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));

			exif.put("height", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

			exif.put("gpsTime", exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return exif;
	}

	private static char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Reads the stream to its end in 4 KiB chunks without closing it. Every failure, read errors
	 * included, is caught, and the result is then an empty string.
	 */
	public static String getImageMD5(InputStream input) throws IOException {
		String md5 = "";
		try {
			byte[] buffer = new byte[4096];
			int length = 0;
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			while ((length = input.read(buffer)) != -1) {
				messagedigest.update(buffer, 0, length);
			}
			byte[] array = messagedigest.digest();
			StringBuilder sb = new StringBuilder(32);
			for (byte digest : array) {
				// Masking the shifted value with 0xf keeps negative, sign-extended bytes to one
				// digit, so byte -1 (0xff) becomes "ff".
				sb.append(hexDigits[(digest >> 4) & 0xf]).append(
						hexDigits[digest & 0xf]);
			}
			md5 = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogHelper.log("md5 util", "md5 is:" + md5);
		return md5;
	}

	/**
	 * 从网上获取bitmap
	 * 
	 * @param url
	 *            需获取的url
	 * @return bitmap
	 */
	public static Bitmap getImageFromUrl(String url) {
		URL m = null;
		Bitmap bitmap = null;
		try {

			// This is a blocking network read and belongs off the UI thread; any failure, or data
			// the decoder cannot read, leaves the result null.
			m = new URL(url);
			DataInputStream in = new DataInputStream(m.openStream());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 根据百分比设置图片透明度
	 * 
	 * @param bitmap
	 *            原图 100%
	 * @param valueAlpha
	 *            不透明的百分比
	 * @return
	 */
	public static Bitmap getTransparentBitmap(Bitmap bitmap, int valueAlpha) {
		// 获取Bitmap中的像素
		int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		// 当前的百分比转化为255范围内的值
		valueAlpha = valueAlpha * 255 / 100;
		// 根据ARGB格式组装图片透明度
		for (int i = 0; i < argb.length; i++) {
			// Each pixel's own alpha is replaced, not scaled: 50 percent becomes 50*255/100 = 127,
			// and a formerly transparent pixel also ends up at 127.
			argb[i] = (valueAlpha << 24) | (argb[i] & 0x00FFFFFF);
		}

		bitmap = Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		return bitmap;
	}

}
