/*
 * Contract for objects that build, expose and replace a BaseItemizedOverlay, with the concrete
 * type chosen by a passed builder.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import android.graphics.drawable.Drawable;

public interface IHasItemizedOverlay {
	<T extends BaseItemizedOverlay> T buildOverlay(Drawable defaultMarker, IOverlayBuilder<T> builder);
	BaseItemizedOverlay getItemizedOverlay();
	void setItemizedOverlay(BaseItemizedOverlay customOverlay);
}
