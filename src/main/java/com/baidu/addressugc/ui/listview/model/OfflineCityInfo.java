/*
 * Holds an offline city with its download status and percentage as plain mutable values; the
 * single-argument constructor leaves both numbers at 0.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.addressugc.model.City;

/**
 * 离线城市的信息
 * 
 */
public class OfflineCityInfo {
    private City _city = null;

    // 下载状态
    int _status = 0;
    /**
     * Status and percentage are package-visible, so code in the same package can change them
     * without going through the setters.
     */
    int _percentage = 0;

    public OfflineCityInfo(City city, int status, int percentage) {
        _city = city;
        _status = status;
        _percentage = percentage;
    }

    public OfflineCityInfo(City city) {
        _city = city;
    }

    public City getCity() {
        return _city;
    }

    public void setCity(City city) {
        _city = city;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        _status = status;
    }

    public int getPercentage() {
        return _percentage;
    }

    public void setPercentage(int percentage) {
        _percentage = percentage;
    }
}
