/*
 * Writes the result of a POI verification edit. It puts only the task's info into the result
 * intent, under "processed_task", and writes nothing when the intent is null.
 */
package com.baidu.addressugc.tasks.poiverify.editor;

import android.content.Intent;

import com.baidu.addressugc.tasks.base.GeoTaskUserInputWriter;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;

public class POIVerifyTaskUserInputWriter extends GeoTaskUserInputWriter {
    private static final long serialVersionUID = 1L;

    public POIVerifyTaskUserInputWriter(DiscoveryTaskInfo task) {
        super(task);
    }

    @Override
    public void setResultIntent(Intent resultIntent) {
        if (null != resultIntent) {
            // 必须填充的内容
            resultIntent.putExtra("processed_task", _task.getInfo());
        }
    }
}
