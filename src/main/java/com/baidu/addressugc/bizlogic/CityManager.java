/*
 * Parses the city resource on first request and caches the list. getCityByCode scans that list
 * linearly. Both go through the synchronized getCityList, so the list is built once even when
 * several threads ask for it.
 */
package com.baidu.addressugc.bizlogic;

import android.content.Context;

import com.baidu.addressugc.R;
import com.baidu.addressugc.model.City;
import com.baidu.android.collection_common.location.CommonGeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the app knows, read once from the array resource city_list, whose items read
 * "name|code|latitudeE6|longitudeE6|pinyin".
 */
public class CityManager {

    private List<City> _cityList;
    private Context _context;

    public CityManager(Context context) {
        _context = context;
    }

    public synchronized List<City> getCityList() {
        if (_cityList == null) {
            _cityList = new ArrayList<City>();
            for (String item : _context.getResources().getStringArray(R.array.city_list)) {
                // Example: "Beijing|131|39915000|116404000|beijing" gives code 131 and a centre at
                // 39.915000, 116.404000 degrees; an item with a missing or non-numeric field
                // throws out of this method.
                String[] fields = item.split("\\|");
                City city = new City(fields[0], Integer.parseInt(fields[1]));
                city.setCenterPoint(new CommonGeoPoint(Integer.parseInt(fields[2]),
                        Integer.parseInt(fields[3])));
                city.setPinYin(fields[4]);
                _cityList.add(city);
            }
        }
        return _cityList;
    }

    /**
     * Null when no city has the code.
     */
    public City getCityByCode(int code) {
        for (City city : getCityList()) {
            // If two items share a code, the first one in resource order wins.
            if (city.getCityCode() == code) {
                return city;
            }
        }
        return null;
    }
}
