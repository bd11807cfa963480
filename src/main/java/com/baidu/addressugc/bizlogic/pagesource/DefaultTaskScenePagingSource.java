/*
 * Paging source that lists task scenes themselves rather than tasks, fetching each page from the
 * task manager by start index. It needs no setup, so initSource ignores its arguments, and getName
 * reports the CATEGORY key.
 */
package com.baidu.addressugc.bizlogic.pagesource;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITaskScene;

public class DefaultTaskScenePagingSource extends PagingController.PagingSource<ITaskScene, ITaskScene> {
    public static final String CATEGORY = "DefaultTaskScene";

    @Override
    public ISampleList<ITaskScene> retrieveData(int taskNum, boolean useGlobalPara, int startIndex, int retryCount,
            IExecutionControl ec) {
        return Facade.getInstance().getTaskManager().getTaskSceneList(startIndex, retryCount, ec);
    }

    @Override
    public String getName() {
        return CATEGORY;
    }

    @Override
    public DefaultTaskScenePagingSource initSource(ITaskScene t, IGeoPoint mLocation, boolean getNearByTaskFlag) {
        // Returning this lets callers chain initSource the same way as with the other sources.
        return this;
    }
}
