// Stand-in for the Baidu Map SDK's MKBusLineResult (2.x): a bus line search result (passed through, never read here).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
