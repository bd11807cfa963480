/*
 * Holds a location's type, point, direction and radius, none of which has a setter. It is built
 * from explicit values or copied field by field from another ILocation.
 */
package com.baidu.android.collection_common.location;

public class CommonLocation implements ILocation {
	private static final long serialVersionUID = 1L;
	private IGeoPoint _point;
	private float _direction;
	private float _radius;
	/**
	 * Expected to hold ILocation.LOCATION_TYPE_GPS or LOCATION_TYPE_NON_GPS, though nothing here
	 * enforces that.
	 */
	private int _type;
	
	/**
	 * Constructor to construct a copy; the geo point is shared, not copied.
	 * @param location
	 */
	public CommonLocation(ILocation location) {
		_point = location.getGeoPoint();
		_direction = location.getDirection();
		_radius = location.getRadius();
		_type = location.getType();
	}
	
	public CommonLocation(int type, IGeoPoint point, float direction, float radius) {
		_point = point;
		_direction = direction;
		_radius = radius;
		_type = type;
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
