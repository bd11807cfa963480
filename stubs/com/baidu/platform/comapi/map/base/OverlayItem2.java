// Stand-in for the Baidu Map SDK's base overlay item (2.x) that ImageItem extends: an item with an id, written to a Bundle for its layer.
package com.baidu.platform.comapi.map.base;

import android.os.Bundle;

public class OverlayItem2 {
	protected String id;

	protected Bundle toBundle(Bundle data) {
		data.putString("id", id);
		return data;
	}

	protected Bundle toRemoveBundle(Bundle data) {
		data.putString("id", id);
		return data;
	}
}
