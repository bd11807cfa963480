/*
 * Wraps one point-info object as extra data. getData returns the constructor's reference
 * unchanged, and there is no way to replace it.
 */
package com.baidu.android.microtask.model;

import com.baidu.android.collection_common.map.IPointInfo;

public class POIExtraData implements IExtraData<IPointInfo> {
    private IPointInfo _data;

    public POIExtraData(IPointInfo data) {
        _data = data;
    }
    
    @Override
    public IPointInfo getData() {
        return _data;
    }

}
