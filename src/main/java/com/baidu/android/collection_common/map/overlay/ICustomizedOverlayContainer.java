/*
 * Groups overlays that can be added, removed or reset together.
 */
package com.baidu.android.collection_common.map.overlay;

public interface ICustomizedOverlayContainer {

	public void add(ICustomizedOverlay overlay);

	public void remove(ICustomizedOverlay overlay);
	
	public void reset();
}
