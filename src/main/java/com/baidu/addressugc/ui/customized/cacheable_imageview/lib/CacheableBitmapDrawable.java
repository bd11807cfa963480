package com.baidu.addressugc.ui.customized.cacheable_imageview.lib;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

/**
 * A cached bitmap as the app's listeners get it: the bitmap of the served cache's drawable
 * (uk.co.senab.bitmapcache) and where the cache got it from.
 */
public class CacheableBitmapDrawable extends BitmapDrawable {

	private final uk.co.senab.bitmapcache.CacheableBitmapDrawable _cached;

	public CacheableBitmapDrawable(Resources resources,
			uk.co.senab.bitmapcache.CacheableBitmapDrawable cached) {
		super(resources, cached.getBitmap());
		_cached = cached;
	}

	/**
	 * -1 unknown, 0 decoded anew (from disk or network), 1 decoded into a reused bitmap.
	 */
	public int getSource() {
		return _cached.getSource();
	}
}
