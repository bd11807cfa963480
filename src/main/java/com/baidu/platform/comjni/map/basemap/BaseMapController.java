/*
 * Wraps one native map instance. Most methods forward to JNIBaseMap along with the handle that
 * create sets, so create must run first. The first controller gets a fresh native map; later ones
 * duplicate the map at the head of the static sMaps list. create also registers this controller's
 * BaseMapCallback with the native map, and setCallback binds a MapDataCallback under the handle.
 * release frees the native map and drops it from sMaps.
 */
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BaseMapController {
	private static final String TAG = "a";
	/**
	 * 0 means not yet created; setCallback before create returns false because SetMapCallback
	 * rejects id 0.
	 */
	private int handle = 0;
	private JNIBaseMap jniMap = null;
	private BaseMapCallback callback = null;
	/**
	 * Shared by all controllers; it holds each created and not yet released map, and index 0 is
	 * the base for duplicates.
	 */
	private static List<JNIBaseMap> sMaps = new ArrayList<JNIBaseMap>();
	
	/**
	 * Static, with no handle; the four values pass straight through.
	 */
	public static int mapProc(int para1, int para2, int para3, int para4) {
		return JNIBaseMap.MapProc(para1, para2, para3, para4);
	}

	public BaseMapController() {
		jniMap = new JNIBaseMap();
		callback = new BaseMapCallback();
	}

	public int setControlMode(int p) {
		return jniMap.SetMapControlMode(handle, p);
	}

	public int addLayer(int id, int t, String recall) {
		return jniMap.AddLayer(handle, id, t, recall);
	}

	public String screenToGeo(int x, int y) {
		return jniMap.ScrPtToGeoPoint(handle, x, y);
	}

	public String getNearlyObjId(int xs, int ys, int radius, int linecolor) {
		return jniMap.GetNearlyObjID(handle, xs, ys, radius, linecolor);
	}

	public void showLayers(int id, boolean isShow) {
		jniMap.ShowLayers(handle, id, isShow);
	}

	public void setStatus(Bundle data) {
		jniMap.SetMapStatus(handle, data);
	}

	public void saveScreenToLocal(String name) {
		jniMap.SaveScreenToLocal(handle, name);
	}

	public void showSatellite(boolean b) {
		jniMap.ShowSatelliteMap(handle, b);
	}

	public boolean create() {
		// For example, the first create sees an empty list and calls Create. A second controller
		// sees one entry and duplicates that entry's handle. If the first is later released, the
		// next entry becomes the base.
		if( sMaps.size() == 0){
			handle = jniMap.Create();
		}else{
			JNIBaseMap base = sMaps.get(0);
			handle = jniMap.CreateDuplicate(base.handle);
		}
		
        // The handle is stored on the JNIBaseMap so later controllers can read base.handle when
        // duplicating.
        jniMap.handle = handle;
        
        sMaps.add(jniMap);
        
        // Runs after handle is set, so the callback is bound to the new native map.
        jniMap.SetCallback(handle, callback);
        
        return true;
	}

	public boolean startRecord(int id, boolean b, int size) {
		return jniMap.OnRecordStart(handle, id, b, size);
	}

	public boolean setCallback(MapDataCallback caback) {
		if (caback == null) {
			return false;
		}

		// The registry in BaseMapCallback is static and keyed by handle, so a second call replaces
		// this map's earlier callback.
		return callback.SetMapCallback(handle, caback);
	}

	public boolean init(String mapdata, String commondata, String path,
			String optimg, String svgimg, String svgcfg, int w, int h,
			int primaryLeft, int oplaneLeft, int dpi, int baidutp, int densityDpi) {
		return jniMap.Init(handle, mapdata, commondata, path, optimg, svgimg, svgcfg,
				w, h, primaryLeft, oplaneLeft, dpi, baidutp, densityDpi);
	}

	public int[] getScreenBuf(int[] arr) {
		return jniMap.GetScreenBuf(handle, arr);
	}

	public float getZoomToBound(Bundle data) {
		return jniMap.GetZoomToBound(handle, data);
	}

	public String geoToScreen(int x, int y) {
		return jniMap.GeoPtToScrPoint(handle, x, y);
	}

	public String getSchCity(String name) {
		return jniMap.OnSchcityGet(handle, name);
	}

	public void updateLayers(int id) {
		jniMap.UpdateLayers(handle, id);
	}

	public void setLayersClickable(int id, boolean b) {
		jniMap.SetLayersClickable(handle, id, b);
	}

	public void showTraffic(boolean b) {
		jniMap.ShowTrafficMap(handle, b);
	}

	/**
	 * handle keeps its value after release, and any callback registered under it stays in the
	 * static registry.
	 */
	public boolean release() {
		jniMap.Release(handle);
		
		// After removal, a later create duplicates whichever map is now first, or creates a fresh
		// one if the list is empty.
		sMaps.remove(jniMap);
		
		return true;
	}

	public boolean suspendRecord(int id, boolean b, int size) {
		return jniMap.OnRecordSuspend(handle, id, b, size);
	}

	public int getId() {
		// Returns 0 before create.
		return handle;
	}

	public int removeLayer(int id) {
		return jniMap.RemoveLayer(handle, id);
	}

	public String getPanoramaById(String arg) {
		return jniMap.getPanoramaByPId(handle, arg);
	}

	public void moveToScreen(int x, int y) {
		jniMap.MoveToScrPoint(handle, x, y);
	}

	public void addOverlayItem(Bundle data) {
		jniMap.addOneOverlayItem(handle, data);
	}

	public boolean removeRecord(int id, boolean b) {
		return jniMap.OnRecordRemove(handle, id, b);
	}

	public boolean importRecord(boolean b) {
		return jniMap.OnRecordImport(handle, b);
	}

	public String getPanoramaByLocation(int x, int y) {
		return jniMap.getPanoramaByLocation(handle, x, y);
	}

	public String getPanoramaByUid(String uid) {
		return jniMap.getPanoramaByUId(handle, uid);
	}

	public void pause() {
		jniMap.OnPause(handle);
	}

	public void clearLayer(int layerId) {
		jniMap.ClearLayer(handle, layerId);
	}

	public void setShowPanoramaLink(int x, boolean b) {
		jniMap.setShowPanoramaLink(handle, x, b);
	}

	public void updateOverlayItem(Bundle data) {
		jniMap.updateOneOverlayItem(handle, data);
	}

	public void resume() {
		jniMap.OnResume(handle);
	}

	public void removeOverlayItem(Bundle data) {
		jniMap.removeOneOverlayItem(handle, data);
	}

	public boolean addRecord(int id) {
		return jniMap.OnRecordAdd(handle, id);
	}

	public String getRecordAt(int x) {
		return jniMap.OnRecordGetAt(handle, x);
	}

	public void resetImageRes() {
		jniMap.ResetImageRes(handle);
	}

	public Bundle getMapStatus() {
		return jniMap.GetMapStatus(handle);
	}

	public void releaseImageRes(int id) {
		jniMap.ReleaseImageRes(handle, id);
	}

	public String getRecordAll() {
		return jniMap.OnRecordGetAll(handle);
	}

	public String getHotCity() {
		return jniMap.OnHotcityGet(handle);
	}

	public void postStatInfo() {
		jniMap.PostStatInfo(handle);		
	}

}
