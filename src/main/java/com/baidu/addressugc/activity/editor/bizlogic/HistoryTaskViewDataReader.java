/*
 * Fetches a finished task from the server by its id, downloads the photos it references to local
 * files, and wraps them with a title and remark as view data. Because of this network work,
 * requireAsyncRead asks for an asynchronous read. retrieveData collects URLs from the first
 * PhotoUrlListUserInput and then from the first GPSPhotoUrlListUserInput, and downloads them in
 * that order. The returned object's dispose deletes the downloaded files, so call it only once the
 * view no longer needs the photos.
 */
package com.baidu.addressugc.activity.editor.bizlogic;

import android.text.TextUtils;

import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetPR;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.net.http.HttpHelper;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetHeaderModifier;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.GPSPhotoUrlListUserInput;
import com.baidu.android.microtask.userinput.PhotoUrlListUserInput;
import com.baidu.android.microtask.userinput.RemarkUserInput;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryTaskViewDataReader implements IViewDataReader<IViewDataSetPR>{
	private static final long serialVersionUID = -2769565901018021265L;
	private long _taskId;
	private Class<?> _taskInfoType;
	
	public HistoryTaskViewDataReader(Class<?> taskInfoType, long taskId) {
		_taskId=taskId;
		_taskInfoType=taskInfoType;
	}
	
	@Override
	public boolean requireAsyncRead() {
		return true;//图片的下载需要异步
	}

	@Override
	public IViewDataSetPR retrieveData(IExecutionControl executionControl) {
		
		// The task lookup gets its own split control of 20f, and each download below gets a
		// separate split.
		final ITask historyTask= Facade.getInstance().getTaskManager().getHistoryTaskByServerId(_taskInfoType, _taskId,executionControl.getSplitControl(20f));	
		
		List<String> urlList = new ArrayList<String>();
		PhotoUrlListUserInput photoUrlListUserInput=
				DataHelper.findFirstItemInList(historyTask.getUserInputList(),PhotoUrlListUserInput.class);
		if(photoUrlListUserInput!=null&&photoUrlListUserInput.getPhotoUrlList()!=null){
			List<UrlFile> uploadFileList=photoUrlListUserInput.getPhotoUrlList();
			List<String> list=new ArrayList<String>();            	
			for(UrlFile gpsPhoto:uploadFileList){
				list.add(gpsPhoto.getUrl());			
			}
			urlList.addAll(list);
		}
		GPSPhotoUrlListUserInput gpsPhotoUrlListUserInput=
				DataHelper.findFirstItemInList(historyTask.getUserInputList(),GPSPhotoUrlListUserInput.class);
		if(gpsPhotoUrlListUserInput!=null){
			// Only the URL in each entry's key is used; the location value is ignored.
			for(ISerializableEntry<UrlFile,ILocation> item: gpsPhotoUrlListUserInput.getGPSPhotoList()){
				urlList.add(item.getKey().getUrl());
			}
		}
		
		final List<File> photoFiles=new ArrayList<File>();
		// The guard keeps urlList.size() above zero, so the split size below never divides by
		// zero.
		if(urlList.size()>0){
			for(String url: urlList){
				// Each download gets 100f divided by the URL count, so four URLs get 25f each.
				// Downloads run one after another in list order, and every result is added to
				// photoFiles, even a null one.
				File tempFile=HttpHelper.downloadFile(url,new HttpRequestSetHeaderModifier("User-Agent", "Mock User Agent").getList(),executionControl.getSplitControl(100f/urlList.size()));
				photoFiles.add(tempFile);
			}
		}
		
		return new IViewDataSetPR(){
			private static final long serialVersionUID = 1L;
			@Override
			public List<File> getPhotoFiles() {
				return photoFiles;
			}

			@Override
			public String getTitle() {
				// The title is computed from the fetched task on each call, through the
				// overridable generateTitle.
				return generateTitle(historyTask);
			}

			@Override
			public String getRemark() {
				// The type line appears only when a TypeChoiceUserInput exists, while the
				// description line is always present. A choice "A" with an empty remark gives
				// "类型：A\n描述：无".
				String result="";
				TypeChoiceUserInput typeChoiceUserInput=
		    			DataHelper.findFirstItemInList(historyTask.getUserInputList(),TypeChoiceUserInput.class);
		    	if(typeChoiceUserInput!=null){
		    		String typeChoice=typeChoiceUserInput.getChoice();
		    		result+="类型："+typeChoice+"\n";
		    	}
		    	RemarkUserInput remarkUserInput=
		    			DataHelper.findFirstItemInList(historyTask.getUserInputList(),RemarkUserInput.class);
		    	String remark=remarkUserInput==null?null:remarkUserInput.getRemark();
		    	result+="描述："+(TextUtils.isEmpty(remark)?"无":remark);
		    	
		    	return result;
			}

			@Override
			public void dispose() {
				//执行具体的清理动作
				for(File file: photoFiles){
					// Null entries and files that are already gone are skipped, so a second
					// dispose call deletes nothing more.
					if(file!=null&&file.exists())
						file.delete();
				}
			}
			};
	}

	/**
	 *
	 * 用以派生类的自定义覆写
	 * @param historyTask
	 */
	protected String generateTitle(ITask<?> historyTask){
		// By default the title is the name from the task's info, not the task's own name.
		return historyTask.getInfo().getName();
	}
	
}
