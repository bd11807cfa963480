/*
 * Paging source for location-based tasks, either within one scene or, with the nearby flag set,
 * across all scenes. initSource or the setters store the scene, location and flag that
 * retrieveData reads on every page. When the scene declares the LOCATION_AND_ADDRESS input, pages
 * are fetched by scene id with a province|city address extra. Otherwise they are fetched by
 * location. initFilterList adds the server ids of saved tasks to the base filter list.
 */
package com.baidu.addressugc.bizlogic.pagesource;

import android.text.TextUtils;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;

import java.util.HashMap;
import java.util.List;

/*
 * 业务ID的常量使用CATEGORY定义
 */
public class GeoTaskPagingSource extends PagingController.PagingSource<ITaskInfo, ITaskScene> {
    public static final String CATEGORY = "GeoTaskInfo";

    private ITaskScene mITaskScene;
    private IGeoPoint mLocation;
    private boolean mGetNearByTaskFlag;

    @Override
    public ISampleList<ITaskInfo> retrieveData(int taskNum, boolean useGlobalPara, int startIndex, int retryCount,
            IExecutionControl ec) {

        ISampleList<ITaskInfo> mSampleList;
        // 获取附近任务时不传递场景，否则传递当前场景
        ITaskScene mScene = mGetNearByTaskFlag ? null : mITaskScene;
        // requireLocationAndAddress checks mITaskScene, not mScene, so in nearby mode a scene that
        // needs an address still takes the address branch, with scene id -1.
        if (!requireLocationAndAddress()) {
            mSampleList = Facade.getInstance().getTaskManager()
                    .getGeoTaskInfoList(mScene, mLocation, startIndex, retryCount, ec, null);
        } else {
            HashMap<String, String> extras = new HashMap<String, String>();
            // Example: a last address in province P and city C gives "P|C". With no city known it
            // gives "P|", and with no last address the address is empty.
            extras.put("address", getAddress());
            if (mScene != null) {
                mSampleList = Facade.getInstance().getTaskManager()
                        .getTaskInfoListByScene(mScene.getServerId(), extras, startIndex, retryCount, ec);
            } else {// 不指定场景时sceneID为-1
                mSampleList = Facade.getInstance().getTaskManager()
                        .getTaskInfoListByScene(-1L, extras, startIndex, retryCount, ec);
            }
        }
        return mSampleList;
    }

    @Override
    protected List<Long> initFilterList() {
        List<Long> filterlist = super.initFilterList();
        for (ITask tt : Facade.getInstance().getTaskManager().getSavedTasks()) {
            // && binds tighter than ||, so a saved task is added when it belongs to the current
            // scene, and in nearby mode every saved task is added whatever its scene.
            if (mITaskScene != null && tt.getInfo().getSceneServerId() == mITaskScene.getServerId() || mGetNearByTaskFlag) {
                filterlist.add(tt.getInfo().getServerId());
            }
        }
        return filterlist;
    }

    public void setTaskScene(ITaskScene mITaskScene) {
        this.mITaskScene = mITaskScene;
    }

    public ITaskScene getTaskScene() {
        return this.mITaskScene;
    }

    public void setNearByTaskFlag(boolean mGetNearByTaskFlag) {
        this.mGetNearByTaskFlag = mGetNearByTaskFlag;
    }

    public boolean isGetNearByTaskFlag() {
        return this.mGetNearByTaskFlag;
    }

    private boolean requireLocationAndAddress() {
        // No scene, or a scene with null inputs, counts as not needing an address.
        if (mITaskScene != null && mITaskScene.getInputs() != null) {
            for (String inputStr : mITaskScene.getInputs()) {
                if (TextUtils.equals("LOCATION_AND_ADDRESS", inputStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setLocation(IGeoPoint mLocation) {
        this.mLocation = mLocation;
    }

    public IGeoPoint getLocation() {
        return mLocation;
    }

    private String getAddress() {
        String address = "";
        String city = "";
        if (SysFacade.getLocationManager().getLastAddress() != null) {

            if (SysFacade.getLocationManager().getLastAddress().getCity() != null) {
                city = SysFacade.getLocationManager().getLastAddress().getCity().getCityName();
            }
            address = SysFacade.getLocationManager().getLastAddress().getProvince() + "|" + city;
        }

        return address;
    }

    @Override
    public GeoTaskPagingSource initSource(ITaskScene t, IGeoPoint mLocation, boolean getNearByTaskFlag) {
        mITaskScene = t;
        this.mLocation = mLocation;
        mGetNearByTaskFlag = getNearByTaskFlag;
        return this;
    }

    @Override
    public String getName() {
        return CATEGORY;
    }

}
