/*
 * Expands one task info template into a sample list with one processed copy per extra data entry,
 * filling each copy's name, extra text, applied status and POI from a PoiInfo when the entry
 * carries one. Copies with applied status 1 come first and the rest follow, each group keeping its
 * input order, and the total count is set to the final item count.
 */
package com.baidu.android.microtask.managers;

import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.model.IExtraData;
import com.baidu.android.microtask.model.PoiInfo;
import com.baidu.android.microtask.model.SampleList;

import java.util.ArrayList;
import java.util.List;

public class LBSPoiTemplateTaskManager implements ITemplateTaskManager<ITaskInfo>{
    public final static String NAME = "LBSPoiTemplate";
    @Override
    public ISampleList<ITaskInfo> getModelFromTemplateAndDataSource(
            ITaskInfo templateTask, List<IExtraData<?>> extraDatas) {
        ISampleList<ITaskInfo> taskInfos = new SampleList<ITaskInfo>(0);        
        List<ITaskInfo> failTaskInfosList = new ArrayList<ITaskInfo>();
        // extraDatas must not be null; an empty list gives an empty result with total count 0.
        for(IExtraData<?> extraData : extraDatas){
            ITaskInfo taskInfo = (ITaskInfo) DataHelper.deepCopy(templateTask);
            taskInfo = processTaskInfo(taskInfo, extraData);
            // Applied tasks are listed first, the rest follow.
            if(taskInfo.getAppliedStatus() == 1){
                taskInfos.getSampleItems().add(taskInfo);
            }else{
                failTaskInfosList.add(taskInfo);
            }
        }
        // The unapplied copies are appended after the applied ones, e.g. four entries with
        // statuses 0,1,0,1 end up in the order 2,4,1,3.
        for(ITaskInfo taskInfo : failTaskInfosList){
            taskInfos.getSampleItems().add(taskInfo);
        }        
        taskInfos.setTotalCount(taskInfos.getSampleItems().size());
        return taskInfos;
    }
    
    private ITaskInfo processTaskInfo(ITaskInfo taskInfo, IExtraData<?> extraData){
        // Data of any other type, or null, leaves the copy unchanged, so its applied status is
        // whatever the template held.
        if(extraData.getData() instanceof PoiInfo){
            PoiInfo poiInfo = (PoiInfo)extraData.getData();
            processPOITaskInfo(taskInfo, poiInfo);
        }        
        return taskInfo;
    }
    
    private void processPOITaskInfo(ITaskInfo taskInfo, PoiInfo poiInfo){
        String extra = taskInfo.getExtra();
        // replaceAll reads its pattern as a regex and its replacement with '$' and '\' as special
        // characters, so the name goes through replace and is copied literally. A guid that
        // contains them is not copied literally.
        extra = extra.replace("%name%", poiInfo.getName());
        extra = extra.replaceAll("%id%", poiInfo.getGuid()); 
        // Numbers printed by String.valueOf hold no '$' or '\', so these replaceAll calls insert
        // them unchanged.
        extra = extra.replaceAll("%max_num%", String.valueOf(poiInfo.getMaxNum())); 
        extra = extra.replaceAll("%min_num%", String.valueOf(poiInfo.getMinNum())); 
        // Here %x% takes the latitude and %y% the longitude.
        extra = extra.replaceAll("%x%", String.valueOf(poiInfo.getLatitude()));
        extra = extra.replaceAll("%y%", String.valueOf(poiInfo.getLongitude()));
        taskInfo.setName(poiInfo.getName());         
        taskInfo.setExtra(extra);
        int status = poiInfo.getStatus();
        // A POI status of 2 marks the copy applied (1); any other status, e.g. 0 or 3, gives 0 and
        // puts the copy in the trailing group.
        taskInfo.setAppliedStatus(status == 2?1:0);
        taskInfo.setPOIInfo(poiInfo);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
