/*
 * A discovery task variant for checking a point of interest. It adds a settable geographic target
 * point, exposes that point through the geo-detail interface, supplies a fixed three-answer option
 * list and reports the category "POI".
 */
package com.baidu.addressugc.tasks.poiverify;

import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.db.IHaveGeoTaskDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航提点核查的任务信息
 * 
 */
public class POIVerifyTaskInfo extends DiscoveryTaskInfo implements
        ITaskInfo, IHaveGeoTaskDetailInfo {

    private static final long serialVersionUID = -7449597834084713128L;

    public static final String CATEGORY = "POI";

    private IGeoPoint _point;

    private List<String> _options = null;

    @Override
    public IGeoPoint getPoint() {
        return _point;
    }

    public void setPoint(IGeoPoint point) {
        this._point = point;
    }

    @Override
    public List<String> getOptions() {
        // The list is built on the first call and reused after that. Every call returns the same
        // list instance, in the order 找到啦, 已变更, 不存在, so a change made by one caller is seen by
        // every later caller.
        if (null == _options) {
            // 设置选项
            _options = new ArrayList<String>();
            _options.add("找到啦");
            _options.add("已变更");
            _options.add("不存在");
        }
        return _options;
    }

    /**
     * @see com.baidu.android.microtask.ITaskInfo#getCategory()
     */
    @Override
    public String getCategory() {
        return CATEGORY;
    }

}
