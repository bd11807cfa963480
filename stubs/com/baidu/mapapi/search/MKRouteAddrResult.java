// Stand-in for the Baidu Map SDK's MKRouteAddrResult (2.x): a route's address-book result (a type of MKWalkingRouteResult).
package com.baidu.mapapi.search;

public class MKRouteAddrResult {
}
