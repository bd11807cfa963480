// Stand-in for the Baidu Map SDK's MKRoutePlan (2.x): one plan of a route result (a type of MKWalkingRouteResult).
package com.baidu.mapapi.search;

public class MKRoutePlan {
}
