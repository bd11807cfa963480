package com.baidu.android.collection_common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UIHelper {

    /**
     * get pixel unit from DIP unit according to the screen metrics
     * @param dip
     * @param metrics
     * @return
     */
    public static float getPixalFromDip(float dip, DisplayMetrics metrics) {
        // Scales by metrics.density, e.g. 10 dip at density 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }

    /**
     * get pixel unit from SP unit according to the screen metrics
     * @param sp
     * @param metrics
     * @return
     */
    public static float getPixalFromSp(float sp, DisplayMetrics metrics) {
        // Uses scaledDensity, which also follows the user's font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    /**
     * get a bitmap by url
     * @param urlString
     * @return
     * @throws IOException
     */
    public static Bitmap getBitmapByURL(String urlString) throws IOException {
        Bitmap result = null;
        URL curl = null;
        try {
            curl = new URL(urlString);
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException("urlString is invalid.", ex);
        }
        // urlString must use http or https; other schemes fail this cast.
        HttpURLConnection conn = (HttpURLConnection) curl.openConnection();
        InputStream is = conn.getInputStream();
        try {
            // decodeStream returns null for data it cannot decode; the stream is closed either
            // way.
            result = BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
        return result;
    }

    /**
     * get a file that contains a bitmap image by a given view
     * @param context
     * @param view
     * @return
     */
    public static String getViewBitmapAsFile(Context context, View view) {
        String fileName = null;
        try {
            Bitmap bm = getViewBitmap(view);
            File bmFile = new File(context.getCacheDir(), "tmp.png");
            FileOutputStream fos = new FileOutputStream(bmFile);
            // The fixed name means each call replaces the previous image. PNG is lossless, so the
            // quality value is ignored.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            fileName = bmFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * get bitmap convert from a view
     * @param view
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
        // Force it to redraw itself
        view.clearFocus();
        view.setPressed(false);

        // Ensure we are creating a pristine drawing cache.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Need to force the cache to build here so that we can pick up drawing
        // state changes.
        int color = view.getDrawingCacheBackgroundColor();
        // A nonzero background means the current cache was drawn with it, so the cache is
        // destroyed to force a rebuild.
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();

        if (cacheBitmap == null) {
            return null;
        }

        // Copied because the cache bitmap is destroyed just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Reset the drawing cache to what it was before.
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

}
