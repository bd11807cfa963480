// Stand-in for the Baidu cloud SDK's ImageManager: decodes an image from a content, file, resource or http(s) Uri off the main thread and hands the bitmap (null on failure) back on it.
package com.baidu.cloudsdk.common.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

public class ImageManager {
	private static final ImageManager sInstance = new ImageManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static ImageManager getInstance() {
		return sInstance;
	}

	public void loadImage(final Context context, final Uri uri, final AsyncImageLoader.IAsyncImageLoaderListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				InputStream in = null;
				try {
					String scheme = uri.getScheme();
					in = "http".equals(scheme) || "https".equals(scheme) ? new URL(uri.toString()).openStream()
							: context.getContentResolver().openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					// unreadable: no bitmap
				} finally {
					try {
						if (in != null)
							in.close();
					} catch (Exception e) {
						// closing failed: nothing to do
					}
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.onComplete(result);
					}
				});
			}
		}).start();
	}
}
