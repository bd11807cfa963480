/*
 * Pairs a city with the first character of its pinyin, exposed as its initial.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.addressugc.model.City;

/**
 * 带有声母的城市
 * 
 */
public class CityWithInitial {

    private City _city = null;

    public CityWithInitial(City city) {
        _city = city;
    }

    public City getCity() {
        return _city;
    }

    public void setCity(City city) {
        _city = city;
    }

    public char getInitial() {
        // Takes charAt(0) of the pinyin, so an empty pinyin string throws
        // StringIndexOutOfBoundsException.
        return _city.getPinYin().charAt(0);
    }
}
