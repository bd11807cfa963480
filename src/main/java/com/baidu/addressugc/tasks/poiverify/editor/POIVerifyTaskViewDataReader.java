/*
 * Builds the editor's view data for a POI verification task. It first reads the discovery-task
 * data synchronously, then wraps it in an object that forwards title, help content, options and
 * dispose to that data. The description and the target point come straight from the POI task info.
 */
package com.baidu.addressugc.tasks.poiverify.editor;

import com.baidu.addressugc.activity.editor.bizlogic.IViewDataReader;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetOH;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetOHDT;
import com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskViewDataReader;
import com.baidu.addressugc.tasks.poiverify.POIVerifyTaskInfo;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.IGeoPoint;

import java.util.List;

/**
 * POI验证任务数据读取器
 * 
 */
public class POIVerifyTaskViewDataReader implements IViewDataReader<IViewDataSetOHDT>{
    private static final long serialVersionUID = 1L;

    private POIVerifyTaskInfo _taskInfo;

    public POIVerifyTaskViewDataReader(POIVerifyTaskInfo taskInfo) {
        super();
        this._taskInfo = taskInfo;
    }

    @Override
    public IViewDataSetOHDT retrieveData(IExecutionControl parentExecutionCtrl) {
        // 同步读取父类任务的数据
        final IViewDataSetOH parentData = new DiscoveryTaskViewDataReader(_taskInfo)
                .retrieveData(parentExecutionCtrl);

        // The returned object keeps references to both parentData and _taskInfo, so getDesc and
        // getTargetPoint return the task info's values at the time they are called, not at the
        // time of this read.
        IViewDataSetOHDT viewData = new IViewDataSetOHDT() {
            private static final long serialVersionUID = 1L;
            
            @Override
            public String getTitle() {
                return parentData.getTitle();
            }

            @Override
            public void dispose() {
                parentData.dispose();
            }

            @Override
            public String getHelpContent() {
                return parentData.getHelpContent();
            }

            @Override
            public List<String> getOptions() {
                return parentData.getOptions();
            }

            @Override
            public String getDesc() {
                return _taskInfo.getDescription();
            }

            @Override
            public IGeoPoint getTargetPoint() {
                return _taskInfo.getPoint();
            }
        };

        return viewData;
    }
    /**
     * Returns false to declare that this reader needs no asynchronous read; retrieveData does all
     * of its work on the calling thread.
     */
    @Override
    public boolean requireAsyncRead() {
        return false;
    }

}
