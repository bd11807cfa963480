/*
 * Returns the distance between two GeoPoints by passing each through e.b, then handing their E6
 * coordinates, longitude first, as c values to a.a.
 */
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.c;
import com.baidu.platform.comjni.tools.a;

/**
 * 距离算法工具
 *
 */
public class DistanceUtil {
    /**
     * 计算两组坐标之间的距离
     * @param gps1  坐标1
     * @param gps2  坐标2
     * @return double 两组坐标间的距离
     */
    public static double getDistance(GeoPoint gps1, GeoPoint gps2){
        if(gps1 == null || gps2==null){
            return 0.0;
        }
        
        gps1 = e.b(gps1);
        gps2 = e.b(gps2);
        // A null from e.b also yields 0.0, the same as null input.
        if(gps1 == null || gps2 == null){
            return 0.0;
        }
        c ll1 = new c(gps1.getLongitudeE6(), gps1.getLatitudeE6());
        c ll2 = new c(gps2.getLongitudeE6(), gps2.getLatitudeE6());
        return a.a(ll1, ll2);
    }
}
