/*
 * Holds a location's geo point, direction, radius and type. One constructor copies these from any
 * ILocation, and the other takes them directly.
 */
package com.baidu.android.common.location;

public class CommonLocation implements ILocation {
	private static final long serialVersionUID = 1L;

	private IGeoPoint _point;
	private float _direction;
	private float _radius;
	private int _type;

	public CommonLocation(ILocation loc) {
		// Keeps the IGeoPoint that loc returns as it is; only the scalar fields below are copied
		// by value.
		this._point = loc.getGeoPoint();
		this._direction = loc.getDirection();
		this._radius = loc.getRadius();
		this._type = loc.getType();
	}

	public CommonLocation(int type, IGeoPoint point, float orientation, float radius) {
		this._point = point;
		this._direction = orientation;
		this._radius = radius;
		this._type = type;
	}

	@Override
	public float getDirection() {
		return _direction;
	}

	@Override
	public float getRadius() {
		return _radius;
	}

	@Override
	public int getType() {
		return _type;
	}

	@Override
	public IGeoPoint getGeoPoint() {
		return _point;
	}

}
