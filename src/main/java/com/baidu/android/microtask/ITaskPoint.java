/*
 * A point with a server id that carries a geographic location.
 */
package com.baidu.android.microtask;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.IHaveServerID;

public interface ITaskPoint extends IHaveServerID {

    /**
     * Geo point describes point location
     */
    IGeoPoint getPoint();

    /**
     * Redeclared from IHaveServerID with the same signature.
     */
    @Override
    public long getServerId();
}
