// Stand-in for the Baidu Map SDK's native base map (2.x, JNI) that BaseMapController drives: handles, layers, overlay items and the map status kept in Java; no drawing, no offline records, no panoramas.
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;

import com.baidu.platform.comapi.map.base.MapView2;

/**
 * Keeps the map in Java: Init's size and the Set and Show calls go into one status Bundle, of
 * which GetMapStatus returns a copy, and layers and items go to a MapView2, with the handle
 * argument ignored. Unlike the SDK's native map, ScrPtToGeoPoint and GeoPtToScrPoint give null,
 * and GetZoomToBound ignores the bounds and returns the stored level or 12.
 */
public class JNIBaseMap {
	private static int sNextHandle = 1;

	public int handle;
	private final MapView2 mLayers = new MapView2();
	private Bundle mStatus = new Bundle();
	private BaseMapCallback mCallback;

	public static int MapProc(int p1, int p2, int p3, int p4) {
		return 0;
	}

	public synchronized int Create() {
		return sNextHandle++;
	}

	public int CreateDuplicate(int base) {
		return Create();
	}

	public boolean Init(int h, String mapdata, String commondata, String path, String optimg, String svgimg,
			String svgcfg, int w, int hgt, int primaryLeft, int oplaneLeft, int dpi, int baidutp, int densityDpi) {
		mStatus.putInt("width", w);
		mStatus.putInt("height", hgt);
		return true;
	}

	public int Release(int h) {
		mCallback = null;
		return 0;
	}

	public int SetCallback(int h, BaseMapCallback callback) {
		mCallback = callback;
		return 0;
	}

	public int SetMapControlMode(int h, int mode) {
		mStatus.putInt("control_mode", mode);
		return 0;
	}

	public void SetMapStatus(int h, Bundle data) {
		mStatus.putAll(data);
	}

	public Bundle GetMapStatus(int h) {
		return new Bundle(mStatus);
	}

	public float GetZoomToBound(int h, Bundle data) {
		return mStatus.getFloat("level", 12);
	}

	public void ShowSatelliteMap(int h, boolean b) {
		mStatus.putBoolean("satellite", b);
	}

	public void ShowTrafficMap(int h, boolean b) {
		mStatus.putBoolean("traffic", b);
	}

	public int AddLayer(int h, int id, int t, String recall) {
		return mLayers.addLayer(recall);
	}

	public int RemoveLayer(int h, int id) {
		mLayers.clearLayer(id);
		return 0;
	}

	public void ClearLayer(int h, int id) {
		mLayers.clearLayer(id);
	}

	public void ShowLayers(int h, int id, boolean show) {
	}

	public void UpdateLayers(int h, int id) {
	}

	public void SetLayersClickable(int h, int id, boolean b) {
	}

	public void addOneOverlayItem(int h, Bundle data) {
		mLayers.addOverlayItem(data);
	}

	public void updateOneOverlayItem(int h, Bundle data) {
		mLayers.updateOverlayItem(data);
	}

	public void removeOneOverlayItem(int h, Bundle data) {
		mLayers.removeOverlayItem(data);
	}

	public String ScrPtToGeoPoint(int h, int x, int y) {
		return null;
	}

	public String GeoPtToScrPoint(int h, int x, int y) {
		return null;
	}

	public String GetNearlyObjID(int h, int xs, int ys, int radius, int linecolor) {
		return null;
	}

	public void MoveToScrPoint(int h, int x, int y) {
	}

	public void SaveScreenToLocal(int h, String name) {
	}

	public int[] GetScreenBuf(int h, int[] arr) {
		return arr;
	}

	public void OnPause(int h) {
	}

	public void OnResume(int h) {
	}

	public void ResetImageRes(int h) {
	}

	public void ReleaseImageRes(int h, int id) {
	}

	public void PostStatInfo(int h) {
	}

	public String OnSchcityGet(int h, String name) {
		return null;
	}

	public String OnHotcityGet(int h) {
		return null;
	}

	public boolean OnRecordAdd(int h, int id) {
		return false;
	}

	public boolean OnRecordStart(int h, int id, boolean b, int size) {
		return false;
	}

	public boolean OnRecordSuspend(int h, int id, boolean b, int size) {
		return false;
	}

	public boolean OnRecordRemove(int h, int id, boolean b) {
		return false;
	}

	public boolean OnRecordImport(int h, boolean b) {
		return false;
	}

	public String OnRecordGetAt(int h, int x) {
		return null;
	}

	public String OnRecordGetAll(int h) {
		return null;
	}

	public String getPanoramaByPId(int h, String id) {
		return null;
	}

	public String getPanoramaByUId(int h, String uid) {
		return null;
	}

	public String getPanoramaByLocation(int h, int x, int y) {
		return null;
	}

	public void setShowPanoramaLink(int h, int x, boolean b) {
	}
}
