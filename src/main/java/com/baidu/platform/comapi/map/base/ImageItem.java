/*
 * An overlay item that holds a bitmap and an anchor point and writes them, with the pixel data and
 * hash set by its overlay, into a Bundle for the native layer. The owning overlay must fill
 * imageHashCode and imageData before toBundle runs. On removal, toRemoveBundle sends only the
 * hash.
 */
package com.baidu.platform.comapi.map.base;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ImageItem extends OverlayItem2 {
	private static final String TAG = "o";
	private Bitmap bitmap;

	protected float anchorX;
	protected float anchorY;
	int imageHashCode;
	byte[] imageData;

	protected Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	protected Bundle toBundle(Bundle data) {
		super.toBundle(data);
		data.putInt("image_hashcode", imageHashCode);
		data.putByteArray("image_data", imageData);
		// The bitmap must have been set through setBitmap before this call, or these lines throw
		// NullPointerException.
		data.putInt("image_width", bitmap.getWidth());
		data.putInt("image_height", bitmap.getHeight());
		data.putFloat("anchor_x", anchorX);
		data.putFloat("anchor_y", anchorY);

		return data;
	}

	protected void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			throw new IllegalStateException(
					"when add an overlay item, it must have image info, can not be null");
		}

		// Any other config is copied to ARGB_8888 so each pixel is 4 bytes, which matches the
		// width*height*4 buffer that ImageOverlay.prepareItem allocates.
		if( bitmap.getConfig() != Bitmap.Config.ARGB_8888 ){
			this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}else{
			this.bitmap = bitmap;
		}
	}
	
	@Override
	protected Bundle toRemoveBundle(Bundle data) {
		super.toRemoveBundle(data);
		data.putInt("image_hashcode", imageHashCode);

		return data;
	}
}
