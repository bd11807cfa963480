/*
 * A static registry, shared by every map, that routes native layer-data requests to
 * MapDataCallback instances keyed by map handle.
 */
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;
import android.util.SparseArray;

public class BaseMapCallback {
	private static SparseArray<MapDataCallback> callbacks = new SparseArray<MapDataCallback>(2);

	public static int ReqLayerData(Bundle data, int LayerId, int type) {
		int nSize = callbacks.size();
		if( nSize == 0 ){
			return 0;
		}
		
		for( int i = 0; i < nSize; i++ ){
			MapDataCallback callback = callbacks.valueAt(i);

			// Keys are scanned in ascending order, and the first callback that claims the layer
			// answers. The result is 0 if none does.
			if (callback != null && callback.handlesLayer(LayerId)  ) {
				return callback.requestLayerData(data, LayerId, type);
			}
		}
		return 0;
	}

	public boolean SetMapCallback(int id, MapDataCallback callback) {
		// An id of 0 is rejected; a controller's handle is 0 until create runs.
		if (callback == null || id == 0) {
			return false;
		}

		callbacks.put(id, callback);

		return true;
	}
}
