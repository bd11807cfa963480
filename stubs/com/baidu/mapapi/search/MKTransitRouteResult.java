// Stand-in for the Baidu Map SDK's MKTransitRouteResult (2.x): a transit route result (passed through, never read here).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
