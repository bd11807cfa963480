/*
 * Paging source that loads task infos for one scene, page by page, through the task manager.
 * initSource must run before retrieveData, because retrieveData reads the stored scene's server
 * id. The location and nearby flag are stored but are not used when fetching.
 */
package com.baidu.addressugc.bizlogic.pagesource;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;

/*
 * 业务ID的常量使用CATEGORY定义
 */
public class DefaultTaskPagingSource extends PagingController.PagingSource<ITaskInfo, ITaskScene> {
    public static final String CATEGORY = "DefaultTaskInfo";
    private ITaskScene mITaskScene;
    private IGeoPoint mLocation;
    private boolean getNearByTaskFlag;

    @Override
    public ISampleList<ITaskInfo> retrieveData(int taskNum, boolean useGlobalPara, int startIndex, int retryCount,
            IExecutionControl ec) {
        // taskNum and useGlobalPara are not passed on; only the start index, retry count and
        // execution control reach the task manager.
        return Facade.getInstance().getTaskManager().getTaskInfoListByScene(mITaskScene.getServerId(), startIndex, retryCount, ec);
    }

    @Override
    public DefaultTaskPagingSource initSource(ITaskScene t, IGeoPoint mLocation, boolean getNearByTaskFlag) {
        mITaskScene = t;
        this.mLocation = mLocation;
        this.getNearByTaskFlag = getNearByTaskFlag;
        return this;
    }

    @Override
    public String getName() {
        return CATEGORY;
    }

}
