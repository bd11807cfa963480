// Stand-in for the Baidu Map SDK's MKShareUrlResult (2.x): a share-URL result (passed through, never read here).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
