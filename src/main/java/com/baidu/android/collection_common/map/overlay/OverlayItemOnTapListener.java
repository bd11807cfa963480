package com.baidu.android.collection_common.map.overlay;

/**
 * CustomizedOverlay.tapItem calls this and ignores the returned value.
 */
public interface OverlayItemOnTapListener {
	/**
	 * Returns false to indicate that "tap" has not been handled.
	 */
	boolean onTap(IOverlayItem item);
}
