// Stand-in for the Baidu Map SDK's MKOfflineMapListener (2.x): offline package state changes (type 0: download progress of city `state`).
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
