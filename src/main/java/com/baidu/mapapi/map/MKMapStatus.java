/*
 * Holds a map state of zoom, rotation, overlook angle and center point, where NOT_CHANGE in a
 * number field or null in a point field marks that field as unset.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图状态
 */
public class MKMapStatus {
	/**
	 * 当前地图缩放级别
	 */
	public float zoom;
	/**
	 * 当前地图旋转角度
	 */
	public int rotate;
	/**
	 * 当前地图俯视角度
	 */
	public int overlooking;
	/**
	 * 地图中心点坐标 null表示无效
	 */
	public GeoPoint targetGeo;
	/**
	 * 地图中心点屏幕坐标 null表示无效
	 */
	public Point targetScreen;

	/**
	 * Assigned to the float zoom, Integer.MIN_VALUE becomes -2.14748365E9, so compare zoom against
	 * NOT_CHANGE rather than against a literal.
	 */
	public static int NOT_CHANGE = Integer.MIN_VALUE;

	public MKMapStatus() {
		this.zoom = NOT_CHANGE;
		this.rotate = NOT_CHANGE;
		this.overlooking = NOT_CHANGE;
		this.targetGeo = null;
		this.targetScreen = null;
	}

	/**
	 * Stores the arguments as given, with no check against NOT_CHANGE or null.
	 */
	public MKMapStatus(float zoom, int rotate, int overlooking,
			GeoPoint targetGeo, Point targetscreenPt) {
		this.zoom = zoom;
		this.rotate = rotate;
		this.overlooking = overlooking;
		this.targetGeo = targetGeo;
		this.targetScreen = targetscreenPt;
	}
}
