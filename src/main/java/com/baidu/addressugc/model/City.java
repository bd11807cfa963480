/*
 * Implements ICity as a mutable city record: a name, an integer code, an optional pinyin string
 * and a center point kept as two E6 integer coordinates. The code can be given as an int or as a
 * string, and a string that fails the digit-only check becomes code 0.
 */
package com.baidu.addressugc.model;

import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.ICity;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.util.DataHelper;

public class City implements ICity {
    private String _pinYin;

    private static final long serialVersionUID = -2853155623364211839L;

    public City(String name, String code) {
        this._cityName = name;

        // For example "131" becomes 131 and "A1" becomes 0; a digit-only string too long for an
        // int still makes parseInt throw NumberFormatException.
        if (DataHelper.isDigitOnly(code)) {
            this._cityCode = Integer.parseInt(code);
        } else {
            this._cityCode = 0;
        }
    }

    public City(String name, int code){
        this._cityName = name;
        this._cityCode = code;
    }

    private String _cityName;

    private int _cityCode;

    @Override
    public String getCityName() {

        return this._cityName;
    }

    @Override
    public int getCityCode() {
        return this._cityCode;
    }

    public void setCityName(String value) {
        this._cityName = value;
    }

    public void setCityCode(int value) {
        this._cityCode = value;
    }

    public String getPinYin() {
        return _pinYin;
    }

    public void setPinYin(String value) {
        this._pinYin = value;
    }
    
    /**
     * Kept as E6 integers (degrees times one million); both stay 0 until setCenterPoint is called.
     */
    private int _latitude;
    
    private int _longitude;
    
    /**
     * Builds a new CommonGeoPoint from the two stored fields on every call.
     */
    public IGeoPoint getCenterPoint(){
        return new CommonGeoPoint(_latitude, _longitude);
    }
    
    /**
     * Copies only the two E6 values out of point, so point must not be null.
     */
    public void setCenterPoint(IGeoPoint point){
        this._latitude = point.getLatitudeE6();
        this._longitude = point.getLongitudeE6();
    }
}
