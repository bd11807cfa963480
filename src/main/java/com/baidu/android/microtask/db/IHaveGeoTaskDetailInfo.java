/*
 * Task detail info that also carries a geographic point.
 */
package com.baidu.android.microtask.db;

import com.baidu.android.collection_common.location.IGeoPoint;

public interface IHaveGeoTaskDetailInfo extends IHaveTaskDetailInfo {
    IGeoPoint getPoint();
}
