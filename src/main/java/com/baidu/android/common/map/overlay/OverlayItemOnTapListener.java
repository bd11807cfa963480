/*
 * Receives the tapped overlay item; CustomizedOverlay discards the returned boolean.
 */
package com.baidu.android.common.map.overlay;

public interface OverlayItemOnTapListener {
	boolean onTap(IOverlayItem item);
}
