// Stand-in for the Baidu Map SDK's Overlay (2.x): base of everything a MapView lists in getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
	protected int mLayerID;
	protected int mType;
}
