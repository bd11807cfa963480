package com.baidu.platform.comapi.basestruct;

/**
 * 地理坐标点
 * 用一个经纬度表示的点
 */
public class GeoPoint {
    /**
     * 纬度
     */
	private int latitudeE6;   
	/**
	 * 经度
	 */
    private int longitudeE6;   
    
    /** 
     * Constructs a new GeoPoint with given coordiante. 
     * 
     * @param latitude latitude 纬度
     * @param longitude longitude 经度
     */ 
    public GeoPoint(int latitude, int longitude) {
        // Latitude comes first, and both values are stored unchanged with no range check.
        this.latitudeE6 = latitude;
        this.longitudeE6 = longitude;
    }
    
    /** 
     * Compares this object to the specified object. The result is true if and only if the argument is not null and is a GeoPoint object that represents 
     * the same coordinate as this object. 
     * 
     * @param other The object to compare this GeoPoint against
     * @return true if the objects are the same, false otherwise. 
     */ 
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Exact class comparison means a subclass instance never equals a GeoPoint, even with the
        // same coordinates.
        if (other.getClass() != this.getClass()) {
            return false;
        }
        return (latitudeE6 == ((GeoPoint) other).latitudeE6)
                && (longitudeE6 == ((GeoPoint) other).longitudeE6);
    }

    /** 
     * Returns the latitude. 
     */ 
    public int getLatitudeE6() {
        return latitudeE6;
    }
    
    /** 
     * Returns the longitude. 
     */ 
    public int getLongitudeE6() {
        return longitudeE6;
    }

    @Override
    public int hashCode() {
        // The hash is taken from toString, which prints both fields, so points that are equal get
        // equal hashes; (39915000, 116404000) hashes "GeoPoint: Latitude: 39915000, Longitude:
        // 116404000".
        return toString().hashCode();
    }

    /** 
     * Sets the latitude for the current GeoPoint 
     * 
     * @param latitudeE6 The latitude to be set
     */ 
    public void setLatitudeE6(int latitudeE6) {
        // The setters make the point mutable, so changing one held in a HashSet or used as a
        // HashMap key leaves it filed under its old hash.
        this.latitudeE6 = latitudeE6;
    }
    
    /** 
     * Sets the longitude for the current GeoPoint 
     * 
     * @param longitudeE6 The longitude to be set
     */ 
    public void setLongitudeE6(int longitudeE6) {
        this.longitudeE6 = longitudeE6;
    }

    /** 
     * Returns string value of the current GeoPoint. 
     */ 
    @Override
    public String toString() {
        return "GeoPoint: Latitude: " + this.latitudeE6 + ", Longitude: "
                + this.longitudeE6;
    }
}
