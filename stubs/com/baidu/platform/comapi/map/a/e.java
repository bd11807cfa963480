// Stand-in for an obfuscated layer class of the Baidu Map SDK (2.x) that PoiOverlay holds: a layer of a given type bound by a(layerId, map).
package com.baidu.platform.comapi.map.a;

import com.baidu.platform.comapi.map.base.MapView2;

public abstract class e {
	protected int type;
	protected int layerId;
	protected MapView2 map;

	protected e(int type) {
		this.type = type;
	}

	public void a(int layerId, MapView2 map) {
		this.layerId = layerId;
		this.map = map;
	}
}
