// Stand-in for the Baidu Map SDK's map data callback (2.x) that BaseMapCallback asks for a layer's data.
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;

public interface MapDataCallback {
	boolean handlesLayer(int layerId);

	int requestLayerData(Bundle data, int layerId, int type);
}
