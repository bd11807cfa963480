// Stand-in for the Baidu Map SDK's MKPlanNode (2.x): a route's start or end node (a type of MKWalkingRouteResult).
package com.baidu.mapapi.search;

public class MKPlanNode {
}
