/*
 * Bitmap helpers for photos. compressImage shrinks a picture so its longer side is 1024 pixels,
 * rotates landscape results to portrait and writes an 85-quality JPEG, falling back to the
 * original file when the output is tiny. Other helpers mask bitmaps to rounded or circular shapes
 * and compute a lowercase hex MD5 of a stream. readGPSPointFromPic uses readGPSExtraInfo to
 * collect raw EXIF tags and calculateGPSValue to turn each degree/minute/second triple into
 * decimal degrees.
 */
package com.baidu.addressugc.util;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {

    public static final String TAG = "ImageUtil";

    /* MD5值转十六进制字符串所用的字符 */
    private static char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * In Android's downward y axis a positive angle turns the image clockwise, so width and height
     * swap. The input bitmap stays alive for the caller to recycle.
     */
    public static Bitmap rotate90(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public static void compressImage(File src, File dstFile) throws IOException {
        // needDeleted only matters when the original is reused as the output (a small image or the
        // fallback). After a real compression, src is left in place.
        compressImage(src, dstFile, true);
    }

    /**
     * 根据传入的文件名读取图片文件并将图片进行一体化缩小，保存到目标文件
     *
     * @param src         原始文件
     * @param dstFile     目标文件
     * @param needDeleted 原始文件不再需要,是否删除
     * @throws IOException
     */
    public static void compressImage(File src, File dstFile, boolean needDeleted) throws IOException {

        /* 验证文件存放目录 */
        if (!IOHelper.ensureParentDir(dstFile)) {
            throw new IOException("图片存放目录不存在且无法正确创建！");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. If the
        // file cannot be decoded, both stay at -1, which falls into the copy-through branch below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        final int standardLen = 1024;

        /*图片足够小，无需压缩*/
        if (srcWidth <= standardLen && srcHeight <= standardLen) {
            // When both sides are at or below 1024, the bytes are reused unchanged: moved through
            // IOHelper.rename when the source may go, copied otherwise.
            if (needDeleted)
                IOHelper.rename(src, dstFile, true);
            else
                IOHelper.copyFile(src, dstFile);
            return;
        }

        // These caps are provisional, because the branch below recomputes the shorter side from
        // the ratio. For example, 4000x3000 gives 1024 and round(1024/4000*3000) = 768, so
        // 1024x768; 3000x4000 gives 768x1024.
        int destWidth = srcWidth > standardLen ? standardLen : srcWidth;
        int destHeight = srcHeight > standardLen ? standardLen : srcHeight;

        /*保持宽高比*/
        if (srcWidth > srcHeight)
            destHeight = (int) Math.round(((double) standardLen / (double) srcWidth) * srcHeight);
        else
            destWidth = (int) Math.round(((double) standardLen / (double) srcHeight) * srcWidth);

        LogHelper.log(
                TAG,
                String.format(
                        "src(width:%d, height%d) dest(width:%d, height:%d)",
                        srcWidth, srcHeight,
                        destWidth, destHeight
                )
        );

        /////////////////////////////////////////////////
        //取尺寸接近于目标图片但大于目标图片的尺寸进行缩放
        ///////////////////////////////////////////////////
        //压缩图片宽和高
        int scale = srcWidth / destWidth;

        /*大图*/
        options = new BitmapFactory.Options();
        // Integer division gives 4000/1024 = 3, and the decoder rounds inSampleSize down to a
        // power of two, so it uses 2. The bitmap is decoded at 2000x1500 and then scaled to
        // destWidth x destHeight.
        options.inSampleSize = scale;
        // With a fresh Options object, this decode returns real pixels at roughly 1/inSampleSize
        // per side, which keeps memory low before the exact resize.
        options.inJustDecodeBounds = false;

        //通过第二次decode得出缩放后的bitmap
        Bitmap sampled = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        Bitmap bitmap = Bitmap.createScaledBitmap(sampled, destWidth, destHeight, true);
        // createScaledBitmap can return the same instance when the size already matches, and
        // recycling it then would destroy the result.
        if (bitmap != sampled)
            sampled.recycle();

        //原始大图
        Bitmap large = bitmap;

        //横图旋转为竖图
        if (large.getWidth() > large.getHeight()) {
            // Only the wide case rotates. A 1024x768 result becomes 768x1024; bitmap then points
            // at the new copy, while large keeps the unrotated one.
            bitmap = rotate90(large);
        }

        OutputStream bos = new FileOutputStream(dstFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
        // Next, bitmap is recycled, and large is recycled only if rotation made it a separate
        // object, so no bitmap is recycled twice.
        bos.close();

        //小图内存回收
        bitmap.recycle();

        //大图内存回收
        if (bitmap != large)
            large.recycle();

        LogHelper.log(TAG, "srcPath:" + src);

        // 如果大小有问题，小于10K
        if (dstFile.length() < 10 * 1024) {
            // 压缩后的图片大小异常
            LogHelper.log(TAG, "压缩后的图片大小异常 \"" + dstFile.getAbsolutePath() + "\"，将使用原图像替代。");

            // An output under 10 KB is treated as a bad encode and replaced by the original. For
            // example, a 6 KB result is overwritten by the source file.
            if (needDeleted)
                IOHelper.rename(src, dstFile, true);
            else
                IOHelper.copyFile(src, dstFile);
        }
    }

    public static BitmapFactory.Options getOptionOfImageFile(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        return options;
    }

    /**
     * Paints an opaque rounded rectangle with a 14-pixel radius, then draws the bitmap with SRC_IN
     * so that only pixels inside the shape survive and the corners become transparent. On any
     * exception it returns the input bitmap itself.
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        try {
            // 圆角大小
            final int roundPx = 14;

            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()));

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Crops a square whose side is the shorter edge and masks it with a circle. A 300x200 bitmap
     * gives half 100, left 50 and right 250, so the 200x200 output comes from source columns 50 to
     * 250. A 200x300 bitmap takes rows 0 to 200, from the top.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        //圆形图片宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float right;
        float left;
        float top;
        float bottom;
        float half;

        //取最短边做边长，从中间截取正方形
        if (width <= height) {
            // Integer division runs before the float assignment, so an odd side of 201 gives a
            // radius of 100.
            half = width / 2;
            right = width;
            left = 0;
            bottom = right;
        } else {
            half = height / 2;
            left = (width - height) / 2;
            bottom = height;
            right = width - left;
            width = height;
        }
        top = 0;

        //构建一个bitmap
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        //new一个Canvas，在target上绘图
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        //源图像截取区域
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        //目标区域
        Rect dst = new Rect(0, 0,
                (int) bottom, (int) bottom);
        // bottom equals the square's side in both branches, so dst covers the whole output.
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);// 设置画笔无锯齿

        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        paint.setColor(0xff424242);

        canvas.drawRoundRect(rectF, half, half, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

        //设置源图像和目标图像相交集部分的处理方式，这里是取相交部分源图像显示出来
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //开始绘制
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output;
    }

    //获取图片中的GPS信息
    public static IGeoPoint readGPSPointFromPic(String path) {
        // A missing tag, or a value that does not split into exactly three comma parts, leaves
        // that coordinate at 0.
        Map<String, String> tags = readGPSExtraInfo(path);
        double latitude = 0;
        if (tags.containsKey("latitude")) {
            String[] latSegs = tags.get("latitude").split(",");
            if (latSegs.length == 3) {
                latitude = calculateGPSValue(latSegs);
            }
        }
        double longitude = 0;
        if (tags.containsKey("longitude")) {
            String[] lonSegs = tags.get("longitude").split(",");
            if (lonSegs.length == 3) {
                longitude = calculateGPSValue(lonSegs);
            }
        }
        // Any reference other than N (or E below) flips the sign, so S and W give negative values.
        // An absent reference keeps the value positive.
        if (tags.containsKey("latitude_ref") && !TextUtils.equals(tags.get("latitude_ref"), "N")) {
            latitude *= -1.0;
        }
        if (tags.containsKey("longitude_ref") && !TextUtils.equals(tags.get("longitude_ref"), "E")) {
            longitude *= -1.0;
        }
        LogHelper.log("read gps from image", "x : " + latitude + "y" + longitude);
        return new CommonGeoPoint(latitude, longitude);
    }

    /**
     * Computes degrees + minutes/60 + seconds/3600 from EXIF rationals. For example,
     * 31/1,12/1,3000/100 gives 31 + 0.2 + 30/3600 ≈ 31.2083. A part that does not split into two
     * pieces on '/' makes the result 0.0, and a non-integer piece throws NumberFormatException.
     */
    private static double calculateGPSValue(String[] segs) {
        double gpsValue = 0.0;

        String[] segs1 = segs[0].split("/");
        if (segs1.length != 2)
            return 0.0;
        int s1 = Integer.parseInt(segs1[0]);
        int s2 = Integer.parseInt(segs1[1]);
        gpsValue += (s1 / (s2 * 1.0));

        String[] segs2 = segs[1].split("/");
        if (segs2.length != 2)
            return 0.0;
        s1 = Integer.parseInt(segs2[0]);
        s2 = Integer.parseInt(segs2[1]);
        gpsValue += (s1 / (60.0 * s2));

        String[] segs3 = segs[2].split("/");
        if (segs3.length != 2)
            return 0.0;
        s1 = Integer.parseInt(segs3[0]);
        s2 = Integer.parseInt(segs3[1]);
        gpsValue += (s1 / (3600.0 * s2));
        return gpsValue;
    }

    /**
     * Stores only the tags that are present, so callers test with containsKey. An IOException
     * opening the file is printed and yields an empty map.
     */
    private static Map<String, String> readGPSExtraInfo(String path) {
        Map<String, String> tags = new HashMap<String, String>();
        try {
            ExifInterface exif2 = new ExifInterface(path);
            if (exif2.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null)
                tags.put("latitude", exif2.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            if (exif2.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null)
                tags.put("latitude_ref", exif2.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
            if (exif2.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null)
                tags.put("longitude", exif2.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
            if (exif2.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null)
                tags.put("longitude_ref", exif2.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tags;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and leaves it open for the caller. Each
     * digest byte becomes two hex digits, giving 32 characters. On any failure the error is
     * printed and the empty initial value is returned.
     */
    public static String getImageMD5(InputStream fis) throws IOException {

        String md5 = "";
        try {
            byte[] buffer = new byte[4096];

            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            int n;
            while ((n = fis.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, n);
            }
            byte[] md5Bytes = messagedigest.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : md5Bytes) {
                // Masking after the shift drops sign extension. Byte 0xAB is -85; -85 >> 4 is -6,
                // and -6 & 0x0f is 10, giving 'a'. Then b & 0x0f gives 11, which is 'b'.
                sb.append(hexDigits[(b >> 4) & 0x0f]);
                sb.append(hexDigits[b & 0x0f]);
            }
            md5 = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogHelper.log("md5 util", "md5 is:" + md5);
        return md5;
    }
}
