/*
 * View data that exposes a target point as an IGeoPoint.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

import com.baidu.android.collection_common.location.IGeoPoint;

public interface IViewDataWithTargetPoint extends IViewData {

    public IGeoPoint getTargetPoint();

}
