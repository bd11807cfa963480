/*
 * Two static helpers on IGeoPoint values: a great-circle distance in metres, from the spherical
 * law of cosines with radius R_EARTH, and a point moved by given east and north distances.
 */
package com.baidu.android.collection_common.location;

/**
 * 提供经纬度处理方法
 *
 */
public class GeoUtils {
	/**
	 * 地球半径
	 */
	public static final double R_EARTH = 6371004;

	/**
	 * 根据两点间经纬度坐标（double值），计算两点间距离
	 * @param ll1
	 * 		第一个点的经纬度坐标
	 * @param ll2
	 * 		第二个点的经纬度坐标
	 * @return
	 * 		两点间的距离，单位：米
	 */
	public static double getGeoDistance(IGeoPoint ll1, IGeoPoint ll2) {
		if (ll1 == null || ll2 == null) {
			return 0;
		}

		// Degrees are converted to radians because Math.sin and Math.cos take radians.
		double lat1 = ll1.getLatitude() * (Math.PI / 180);
		double lat2 = ll2.getLatitude() * (Math.PI / 180);
		double lng1 = ll1.getLongitude() * (Math.PI / 180);
		double lng2 = ll2.getLongitude() * (Math.PI / 180);
		double deltaLng = lng2 - lng1;
		double a = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(deltaLng);
		// rounding can push the cosine slightly outside [-1, 1]
		a = Math.max(-1, Math.min(1, a));
		return R_EARTH * Math.acos(a);
	}
	
	/**
	 * 根据给定点及向东、向北的偏移距离（单位：米），计算偏移后的点。
	 * 
	 * @param ll1
	 * @param longitudeShift
	 * @param latitudeShift
	 * @return
	 */
	public static IGeoPoint getGeoPointByDistance(IGeoPoint ll1,
			double longitudeShift, double latitudeShift) {
		double la = ll1.getLongitude();
		double lb = ll1.getLatitude();

		double la1 = la;
		// Latitude moves first by latitudeShift / 40030198.72478237 * 360 degrees. The east shift
		// then divides by that constant times cos of the new latitude, so the same distance spans
		// more degrees nearer the poles.
		double lb1 = lb + latitudeShift / 40030198.72478237 * 360;
		double la2 = la1
				+ longitudeShift
				/ (40030198.72478237 * Math.cos(lb1 / 180.0 * Math.PI))
				* 360;
		double lb2 = lb1;

		return new CommonGeoPoint(lb2, la2);
	}
}
