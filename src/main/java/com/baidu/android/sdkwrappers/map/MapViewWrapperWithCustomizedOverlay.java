/*
 * Map view whose itemized overlay slot is always filled by a CustomizedOverlayContainer, created
 * in every constructor through reset; add and remove pass individual overlays to the current
 * container.
 */
package com.baidu.android.sdkwrappers.map;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.android.collection_common.map.overlay.ICustomizedOverlay;
import com.baidu.android.collection_common.map.overlay.ICustomizedOverlayContainer;
import com.baidu.android.sdkwrappers.map.overlay.CustomizedOverlayContainer;

public class MapViewWrapperWithCustomizedOverlay extends MapViewWrapper implements ICustomizedOverlayContainer {

	public MapViewWrapperWithCustomizedOverlay(Context context) {
		super(context);

		// Runs after the MapViewWrapper constructor has finished, as Java requires, so
		// setItemizedOverlay acts on a fully constructed view.
		initCustomizedOverlayContainer();
	}

	public MapViewWrapperWithCustomizedOverlay(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initCustomizedOverlayContainer();
	}

	public MapViewWrapperWithCustomizedOverlay(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		initCustomizedOverlayContainer();
	}

	/**
	 * Replaced on every reset; overlays added to an earlier container are not carried over.
	 */
	private CustomizedOverlayContainer _container;

	private void initCustomizedOverlayContainer() {
		reset();
	}

	@Override
	public void reset() {
		// A new container drops everything added before. Its overlay replaces the previous one
		// through setItemizedOverlay, which also removes the old one from the map.
		_container = new CustomizedOverlayContainer(this);
		setItemizedOverlay(_container.getOverlay());
	}

	@Override
	public void add(ICustomizedOverlay overlay) {
		_container.add(overlay);
	}

	@Override
	public void remove(ICustomizedOverlay overlay) {
		_container.remove(overlay);
	}

}
