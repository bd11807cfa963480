package com.baidu.android.common.location;

/**
 * 通用地理位置帮助类
 * */
public class GeoUtils {

	public static final double R_EARTH = 6371004;// 地球的平均半径:6371.004km
	
	/***
	 * 计算两point 之间的距离
	 * 
	 * @param pointA
	 *            a端的坐标信息
	 * @param pointB
	 *            b端的坐标信息
	 * @return 距离，米单位。
	 */
	public static double getGeoDistance(IGeoPoint pointA, IGeoPoint pointB) {
		double dis = 0;
		// A null point on either side gives a distance of 0 instead of throwing.
		if (pointA != null && pointB != null) {
			double alat = Math.PI / 180 * pointA.getLatitude();
			double blat = Math.PI / 180 * pointB.getLatitude();
			double alog = Math.PI / 180 * pointA.getLongitude();
			double blog = Math.PI / 180 * pointB.getLongitude();

			// 限制在 [-1, 1] 内，避免舍入误差导致 acos 返回 NaN
			double cosValue = Math.sin(alat) * Math.sin(blat) + Math.cos(alat) * Math.cos(blat) * Math.cos(blog - alog);
			// Spherical law of cosines: the central angle in radians times R_EARTH gives meters.
			dis = Math.acos(Math.max(-1.0, Math.min(1.0, cosValue)))
					* R_EARTH;
		}

		return dis;
	}

	/**
	 * 距离点 根据相对质心的距离距离改变当前点坐标
	 * */
	public static IGeoPoint getGeoPointByDistance(IGeoPoint point, double disLongitude, double disLatitude) {
		// The point must be non-null. The result is a new CommonGeoPoint truncated to
		// micro-degrees.
		double earthRound = R_EARTH * 2 * Math.PI;
		double longitude = point.getLongitude();// 经度 ，水平坐标
		double latitude = point.getLatitude();// 纬度 ，垂直坐标
		// Full circumference is about 40,030,199 m, so moving 1000 m north adds about 0.0089932
		// degrees.
		latitude += disLatitude / earthRound * 360;// 以赤道周长 算出 垂直坐标精度，往南为负，往北为正
		// dis = 2πR
		earthRound = R_EARTH * 2 * Math.PI * Math.cos(latitude / 180 * Math.PI);
		longitude += disLongitude / earthRound * 360;// 以所在纬度圈周长 算出 水平坐标精度，往西为负，往东为正
		CommonGeoPoint bp = new CommonGeoPoint(latitude, longitude);
		return bp;
	}

}
