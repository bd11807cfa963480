/*
 * Carries one POI entry as plain serializable properties. Every setter stores its value as given,
 * without checks, so numbers left unset read as 0 and strings as null. The photo limits and the
 * submitted count are three separate fields; nothing here compares them with each other.
 */
package com.baidu.android.microtask.model;

import java.io.Serializable;

/**
 * A POI that a template task is made for, as the server lists it, with the number of photos submitted for it.
 */
public class PoiInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String _guid;
    private String _name;
    private String _major;
    private String _cityName;
    private String _address;
    private int _status;
    /**
     * The minimum and maximum are held independently. Neither setter checks that the minimum stays
     * at or below the maximum.
     */
    private int _minNum;
    private int _maxNum;
    private int _cityCode;
    /**
     * The coordinates are plain doubles with no range check. A POI whose coordinates were never
     * set reads as 0.0, 0.0.
     */
    private double _latitude;
    private double _longitude;
    /**
     * Kept apart from _minNum and _maxNum. Raising it past _maxNum is not refused here.
     */
    private int _submitNum;

    public String getGuid() {
        return _guid;
    }

    public void setGuid(String guid) {
        _guid = guid;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getMajor() {
        return _major;
    }

    public void setMajor(String major) {
        _major = major;
    }

    public String getCityName() {
        return _cityName;
    }

    public void setCityName(String cityName) {
        _cityName = cityName;
    }

    public String getAddress() {
        return _address;
    }

    public void setAddress(String address) {
        _address = address;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        _status = status;
    }

    public int getMinNum() {
        return _minNum;
    }

    public void setMinNum(int minNum) {
        _minNum = minNum;
    }

    public int getMaxNum() {
        return _maxNum;
    }

    public void setMaxNum(int maxNum) {
        _maxNum = maxNum;
    }

    public int getCityCode() {
        return _cityCode;
    }

    public void setCityCode(int cityCode) {
        _cityCode = cityCode;
    }

    public double getLatitude() {
        return _latitude;
    }

    public void setLatitude(double latitude) {
        _latitude = latitude;
    }

    public double getLongitude() {
        return _longitude;
    }

    public void setLongitude(double longitude) {
        _longitude = longitude;
    }

    public int getSubmitNum() {
        return _submitNum;
    }

    public void setSubmitNum(int submitNum) {
        _submitNum = submitNum;
    }
}
