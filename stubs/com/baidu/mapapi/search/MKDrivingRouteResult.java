// Stand-in for the Baidu Map SDK's MKDrivingRouteResult (2.x): a driving route result (passed through, never read here).
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
