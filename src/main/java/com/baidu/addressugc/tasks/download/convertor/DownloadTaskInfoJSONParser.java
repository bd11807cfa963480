/*
 * Supplies the download task type to the generic task-info parser and extends its extra-data step.
 * The task's custom data string is parsed as JSON into a DownloadAppInfo, which is attached to the
 * task.
 */
package com.baidu.addressugc.tasks.download.convertor;

import com.baidu.addressugc.tasks.download.model.DownloadAppInfo;
import com.baidu.addressugc.tasks.download.model.DownloadTaskInfo;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;
import com.google.inject.TypeLiteral;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskInfoJSONParser extends
		AbstractTaskInfoJSONParser<DownloadTaskInfo> {

	@Override
	protected DownloadTaskInfo createTaskInfo() {
		return new DownloadTaskInfo();
	}
	
	@Override
	protected void processExtra(DownloadTaskInfo taskInfo, String customData){
	    // The base class's extra processing runs first, before the download app info is attached.
	    super.processExtra(taskInfo, customData);
	    
	    try {
	        JSONObject jsonData = new JSONObject(customData);
	        // The parser is looked up in the DI container by its full generic type, so whichever
	        // IJSONObjectParser<DownloadAppInfo> is bound there does the field mapping.
	        IJSONObjectParser<DownloadAppInfo> parser = DI.getInstance(new TypeLiteral<IJSONObjectParser<DownloadAppInfo>>(){});
	        DownloadAppInfo appInfo = parser.parse(jsonData);
	        taskInfo.setDownloadAppInfo(appInfo);
        } catch (JSONException e) {
            LogHelper.log(e);
        }
	}

}
