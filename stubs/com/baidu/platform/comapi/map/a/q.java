// Stand-in for an obfuscated layer class of the Baidu Map SDK (2.x) that PoiOverlay creates: the POI layer.
package com.baidu.platform.comapi.map.a;

public class q extends e {
	public q(int type) {
		super(type);
	}
}
