/*
 * Package-private callback for a tapped item; its return becomes the tap result.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import com.baidu.mapapi.map.OverlayItem;

interface OverlayItemOnTapListener {
	boolean onTap(OverlayItem item);
}
