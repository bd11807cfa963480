/*
 * Paging source that turns nearby points of interest into tasks. It takes the first task info of
 * the current scene as a template, then pairs it with each POI found near the stored location and
 * city. The template is fetched once and cached, so later pages only fetch POIs, and initSource
 * must set the scene before the first retrieveData. A template task manager injected under the
 * name LBSPoiTemplate builds the final task list from the template and the POI wrappers.
 */
package com.baidu.addressugc.bizlogic.pagesource;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.managers.ITemplateTaskManager;
import com.baidu.android.microtask.model.IExtraData;
import com.baidu.android.microtask.model.PoiInfo;
import com.baidu.android.microtask.model.SampleList;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.List;

/*
 * 业务ID的常量使用CATEGORY定义。第一个范型是在SDK内的datamodel，第二个是场景。
 */
public class LBSPoiTaskPagingSource extends PagingController.PagingSource<ITaskInfo, ITaskScene> {
    public static final String CATEGORY = "LBSPoiTaskInfo";

    /**
     * Index of the scene's task that serves as the template; it is also passed to the empty
     * SampleList returned when no template exists.
     */
    private int mDefaultIndex = 0;
    private ITaskScene mITaskScene;
    private IGeoPoint mLocation;

    /**
     * Cached template. It stays null until a scene page with at least one item arrives, and
     * initSource does not clear it when the scene changes.
     */
    private ITaskInfo mITaskInfo;

    @Override
    public ISampleList<ITaskInfo> retrieveData(int taskNum, boolean useGlobalPara, int startIndex, int retryCount,
            IExecutionControl ec) {

        SampleList<ITaskInfo> list = new SampleList<ITaskInfo>(mDefaultIndex);
        getTemplateTaskInfo(startIndex, retryCount, ec);

        // Without a template no POI request is made, and the next call tries again to fetch the
        // template.
        if (mITaskInfo == null)
            return list;

        List extraDataList = new ArrayList();
        ISampleList poiSampleList = Facade.getInstance().getTaskManager()
                .getPoiInfoList(mLocation, getAddressCityCode(), startIndex, retryCount, ec);
        LogHelper.log(this, "poi sample list size is :"
                + (poiSampleList != null && poiSampleList.getSampleItems() != null
                        ? poiSampleList.getSampleItems().size() : 0));
        if (poiSampleList != null && poiSampleList.getSampleItems() != null && !poiSampleList.getSampleItems().isEmpty()) {
            // The raw page items are cast to PoiInfo, and each one is wrapped in PoiExtraData, the
            // form the template manager takes as its data source.
            List<PoiInfo> pio = (List<PoiInfo>) poiSampleList.getSampleItems();
            for (PoiInfo poiInfo : pio) {
                extraDataList.add(new PoiExtraData(poiInfo));
            }
        }
        // The anonymous TypeLiteral subclass keeps the generic type at runtime, so the injector
        // can find the ITemplateTaskManager<ITaskInfo> binding named LBSPoiTemplate.
        ITemplateTaskManager<ITaskInfo> mTaskManager = DI.getInstance(new TypeLiteral<ITemplateTaskManager<ITaskInfo>>() {
        }, "LBSPoiTemplate");
        return mTaskManager.getModelFromTemplateAndDataSource(mITaskInfo, extraDataList);
    }

    @Override
    public String getName() {
        return CATEGORY;
    }

    @Override
    public LBSPoiTaskPagingSource initSource(ITaskScene t, IGeoPoint mLocation, boolean getNearByTaskFlag) {
        mITaskScene = t;
        this.mLocation = mLocation;
        return this;
    }

    /**
     * Adapter that exposes one PoiInfo through the IExtraData interface.
     */
    public class PoiExtraData implements IExtraData<PoiInfo> {

        private PoiInfo mPoiInfo;

        public PoiExtraData(PoiInfo mPoiInfo) {
            this.mPoiInfo = mPoiInfo;
        }

        @Override
        public PoiInfo getData() {
            return mPoiInfo;
        }

    }

    private int getAddressCityCode() {
        return SysFacade.getLocationManager().getLastAddress() != null
                && SysFacade.getLocationManager()
                        .getLastAddress().getCity() != null ? SysFacade.getLocationManager().getLastAddress().getCity()
                .getCityCode()
                : -1;
    }

    private void getTemplateTaskInfo(int startIndex, int retryCount, IExecutionControl ec) {
        if (mITaskInfo == null) {
            // 获取当前场景下作为模板的任务信息。
            ISampleList<ITaskInfo> taskTemplateSampleList = Facade.getInstance().getTaskManager()
                    .getTaskInfoListByScene(mITaskScene.getServerId(), startIndex, retryCount, ec);
            if (taskTemplateSampleList != null && taskTemplateSampleList.getSampleItems() != null
                    && !taskTemplateSampleList.getSampleItems().isEmpty()) {
                mITaskInfo = taskTemplateSampleList.getSampleItems().get(mDefaultIndex);
            }
        }
    }
}
