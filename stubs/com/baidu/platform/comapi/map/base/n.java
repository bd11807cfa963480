// Stand-in for an obfuscated overlay item class of the Baidu Map SDK (2.x) that Graphic extends: point g, kind h, id i, written to a Bundle by a(..) and for removal by b(..).
package com.baidu.platform.comapi.map.base;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class n {
	public enum a {
		graphic
	}

	public GeoPoint g;
	public a h;
	public String i;

	protected Bundle a(Bundle bundle) {
		bundle.putString("id", i);
		if (h != null)
			bundle.putString("kind", h.name());
		if (g != null) {
			bundle.putInt("location_x", g.getLongitudeE6());
			bundle.putInt("location_y", g.getLatitudeE6());
		}
		return bundle;
	}

	protected Bundle b(Bundle bundle) {
		bundle.putString("id", i);
		return bundle;
	}
}
