package com.baidu.addressugc.ui.customized.cacheable_imageview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.baidu.addressugc.ui.customized.cacheable_imageview.lib.CacheableBitmapDrawable;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableImageView;

/**
 * An image view that shows the picture at a URL. Pictures are kept in one cache for the app
 * (memory and disk, the served uk.co.senab.bitmapcache); a picture not in memory is read from the
 * disk cache or downloaded off the UI thread.
 */
public class NetworkedCacheableImageView extends CacheableImageView {

	public interface OnImageLoadedListener {
		/**
		 * Null when the picture could not be had.
		 */
		void onImageLoaded(CacheableBitmapDrawable drawable);
	}

	private static BitmapLruCache sCache;

	private String _url;

	public NetworkedCacheableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static synchronized BitmapLruCache getCache(Context context) {
		if (sCache == null) {
			sCache = new BitmapLruCache.Builder(context.getApplicationContext())
					.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize()
					.setDiskCacheEnabled(true)
					.setDiskCacheLocation(context.getApplicationContext().getCacheDir())
					.build();
		}
		return sCache;
	}

	/**
	 * Shows the picture of the URL: at once when it is in memory (returns true), otherwise once
	 * it is loaded (returns false). The picture is kept at its own size whatever fullSize
	 * says. The listener may be null.
	 */
	public boolean loadImage(String url, final boolean fullSize,
			final OnImageLoadedListener listener) {
		_url = url;
		if (TextUtils.isEmpty(url)) {
			setImageDrawable(null);
			return false;
		}
		uk.co.senab.bitmapcache.CacheableBitmapDrawable cached = getCache(getContext())
				.getFromMemoryCache(url);
		if (cached != null) {
			setImageDrawable(cached);
			if (listener != null) {
				listener.onImageLoaded(new CacheableBitmapDrawable(getResources(), cached));
			}
			return true;
		}
		setImageDrawable(null);
		final String requested = url;
		new LoadTask(url, new OnImageLoadedListener() {
			@Override
			public void onImageLoaded(CacheableBitmapDrawable drawable) {
				// Shown only while this view still wants that picture.
				if (drawable != null && TextUtils.equals(_url, requested)) {
					uk.co.senab.bitmapcache.CacheableBitmapDrawable shown = getCache(getContext())
							.getFromMemoryCache(requested);
					setImageDrawable(shown != null ? shown : drawable);
				}
				if (listener != null) {
					listener.onImageLoaded(drawable);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return false;
	}

	/**
	 * The picture of the URL if it is in memory; otherwise null, and the listener gets it once
	 * loaded. This view's own picture stays as it is.
	 */
	public BitmapDrawable getLoadedImage(String url, OnImageLoadedListener listener) {
		uk.co.senab.bitmapcache.CacheableBitmapDrawable cached = getCache(getContext())
				.getFromMemoryCache(url);
		if (cached != null) {
			return new CacheableBitmapDrawable(getResources(), cached);
		}
		new LoadTask(url, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}

	private class LoadTask extends AsyncTask<Void, Void, CacheableBitmapDrawable> {
		private final String _taskUrl;
		private final OnImageLoadedListener _listener;

		LoadTask(String url, OnImageLoadedListener listener) {
			_taskUrl = url;
			_listener = listener;
		}

		@Override
		protected CacheableBitmapDrawable doInBackground(Void... params) {
			BitmapLruCache cache = getCache(getContext());
			try {
				uk.co.senab.bitmapcache.CacheableBitmapDrawable result = cache.get(_taskUrl);
				if (result == null) {
					HttpURLConnection connection = (HttpURLConnection) new URL(_taskUrl)
							.openConnection();
					try {
						InputStream input = connection.getInputStream();
						result = cache.put(_taskUrl, input);
						input.close();
					} finally {
						connection.disconnect();
					}
				}
				return result == null ? null : new CacheableBitmapDrawable(getResources(), result);
			} catch (Exception e) {
				LogHelper.log(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(CacheableBitmapDrawable drawable) {
			if (_listener != null) {
				_listener.onImageLoaded(drawable);
			}
		}
	}
}
