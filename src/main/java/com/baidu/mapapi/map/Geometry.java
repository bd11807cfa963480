/*
 * Describes one map shape as a type tag, an ordered list of GeoPoints and a radius, filled in by
 * one of the set methods and later read field by field when Graphic builds its drawable element.
 * Each setter checks its input, sets the shape type and appends its points, so Graphic can take
 * the first point as the anchor and the whole list as the path.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 定义几何图形
 *
 */
public class Geometry {
	/**
	 * Holds the value from the last setter called; Graphic switches on it, so a setter must run
	 * before a Graphic is built.
	 */
	GeometryType shapeType;

	/**
	 * Points in the order the setter appended them; Graphic reads only the first one for dot and
	 * circle shapes.
	 */
	ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
	/**
	 * Read by Graphic only for dot and circle shapes.
	 */
	int radius;

	/**
	 * Graphic writes these ordinals into its bundle (dot 0, circle 1, polyline 2, polygon 3, arc
	 * 4), so reordering the constants changes the values sent.
	 */
	enum GeometryType {
		dot, circle, polyline, polygon, arc
	}

	/**
	 * Rejects the arc when any point is null, when any latitude or longitude is exactly 0, or when
	 * any two points share both coordinates; for example, start and mid both at (39900000,
	 * 116300000) fail the first pairwise test.
	 */
	private boolean isValidArc(GeoPoint p1, GeoPoint p2, GeoPoint p3) {
		if (p1 == null || p2 == null || p3 == null) {
			return false;
		}

		if (p1.getLatitudeE6() == 0) {
			return false;
		}

		if (p1.getLongitudeE6() == 0) {
			return false;
		}

		if (p2.getLatitudeE6() == 0) {
			return false;
		}

		if (p2.getLongitudeE6() == 0) {
			return false;
		}
		
		if (p3.getLatitudeE6() == 0) {
			return false;
		}

		if (p3.getLongitudeE6() == 0) {
			return false;
		}

		if (p1.getLatitudeE6() == p2.getLatitudeE6() && p1.getLongitudeE6() == p2.getLongitudeE6()) {
			return false;
		}

		if (p1.getLatitudeE6() == p3.getLatitudeE6() && p1.getLongitudeE6() == p3.getLongitudeE6()) {
			return false;
		}

		if (p2.getLatitudeE6() == p3.getLatitudeE6() && p2.getLongitudeE6() == p3.getLongitudeE6()) {
			return false;
		}

		return true;

	}

	/**
	 * 构造一个由起始点，途经点，终止点组成的圆弧的几何路径
	 * 
	 * @param startPt
	 *            起始点
	 * @param midPt
	 *            途经点
	 * @param endPt
	 *            终点
	 */
	public void setArc(GeoPoint startPt, GeoPoint midPt, GeoPoint endPt) {
		if (!isValidArc(startPt, midPt, endPt)) {
			throw new IllegalArgumentException("the geoPoints is null or they can not be drawn to an arc");
		}
		shapeType = GeometryType.arc;
		points.add(startPt);
		points.add(midPt);
		points.add(endPt);
	}

	/**
	 * 构造圆几何路径
	 * 
	 * @param center
	 *            圆心点地理位置坐标
	 * @param radius
	 *            圆半径
	 */
	public void setCircle(GeoPoint center, int radius) {
		if (center == null) {
			throw new IllegalArgumentException("the point can not be null.");
		}
		shapeType = GeometryType.circle;
		points.add(center);
		// Stores the value returned by the utility rather than the raw radius argument, unlike
		// setPoint.
		this.radius = com.baidu.mapapi.utils.e.a(center, radius);
	}

	/**
	 * 构造矩形几何路径
	 * 
	 * @param startPt
	 *            矩形的起始点
	 * @param endPt
	 *            矩形的终止点
	 */
	public void setEnvelope(GeoPoint startPt, GeoPoint endPt) {
		if (startPt == null || endPt == null) {
			throw new IllegalArgumentException("the point can not be null.");
		}
		// A rectangle is stored as a four-corner polygon: start (40000000, 116000000) and end
		// (39000000, 117000000) give (40000000, 116000000), (40000000, 117000000), (39000000,
		// 117000000) and (39000000, 116000000).
		shapeType = GeometryType.polygon;
		points.add(startPt);
		points.add(new GeoPoint(startPt.getLatitudeE6(), endPt.getLongitudeE6()));
		points.add(endPt);
		points.add(new GeoPoint(endPt.getLatitudeE6(), startPt.getLongitudeE6()));
	}

	/**
	 * 构造圆点
	 * 
	 * @param center
	 *            圆点的地理位置坐标
	 * @param radius
	 *            圆点的半径
	 */
	public void setPoint(GeoPoint center, int radius) {
		if (center == null) {
			throw new IllegalArgumentException("the point can not be null.");
		}
		shapeType = GeometryType.dot;
		this.radius = radius;
		points.add(center);
	}

	/**
	 * 构造折线几何路径
	 * 
	 * @param line
	 *            折线的点列地理位置坐标数据
	 */
	public void setPolyLine(GeoPoint[] line) {
		// The type is set before the null check, so a null array still tags the shape as a
		// polyline and adds no points.
		shapeType = GeometryType.polyline;
		if (line == null) {
			return;
		}

		for (int i = 0; i < line.length; i++) {
			// Points appended before a null entry stay in the list when the exception is thrown.
			if (line[i] == null) {
				throw new IllegalArgumentException("the point can not be null.");
			}
			points.add(line[i]);
		}
	}

	/**
	 * 构造多边形几何路径
	 * 
	 * @param polygon
	 *            多边形的点列地理位置坐标数据
	 */
	public void setPolygon(GeoPoint[] polygon) {
		// As with setPolyLine, a null array still sets the polygon type, and a null entry throws
		// after the earlier points were appended.
		shapeType = GeometryType.polygon;
		if (polygon == null) {
			return;
		}

		for (int i = 0; i < polygon.length; i++) {
			if (polygon[i] == null) {
				throw new IllegalArgumentException("the point can not be null.");
			}
			points.add(polygon[i]);
		}
	}
}
