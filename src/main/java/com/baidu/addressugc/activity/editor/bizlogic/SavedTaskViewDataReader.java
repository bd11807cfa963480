/*
 * Builds view data from a task already held in memory, so no asynchronous read is needed and
 * retrieveData only wraps the stored task. Photos are gathered again on each getPhotoFiles call by
 * scanning every matching input of four kinds in turn: photo lists, image attachments, shot
 * uploads and GPS photos. The title is the task's name, and the remark comes from the first
 * type-choice and remark inputs. dispose does nothing, because no files are created here.
 */
package com.baidu.addressugc.activity.editor.bizlogic;

import android.text.TextUtils;

import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetPR;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.model.TaggedFile;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.AttachmentListUserInput;
import com.baidu.android.microtask.userinput.GPSPhotoListUserInput;
import com.baidu.android.microtask.userinput.PhotoListUserInput;
import com.baidu.android.microtask.userinput.RemarkUserInput;
import com.baidu.android.microtask.userinput.ShootUploadListUserInput;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedTaskViewDataReader implements IViewDataReader<IViewDataSetPR>{
	private static final long serialVersionUID = 2312428252879472510L;
	private ITask<?> _task;
	
	public SavedTaskViewDataReader(ITask<?> task) {
		_task=task;
	}

	@Override
	public boolean requireAsyncRead() {
		return false;
	}

	@Override
	public IViewDataSetPR retrieveData(IExecutionControl executionControl) {
		return new IViewDataSetPR(){
			private static final long serialVersionUID = 153418718126482798L;

			@Override
			public List<File> getPhotoFiles() {
				// A new list is built on each call, so changes to the task's inputs between calls
				// appear in the next result.
				List<File> photoFiles=new ArrayList<File>();
				List<PhotoListUserInput> userInputs= DataHelper.findItemsInList(_task.getUserInputList(), PhotoListUserInput.class);							
				if(userInputs!=null&&userInputs.size()>0){
					for(PhotoListUserInput input:userInputs){
						if(input!=null&&input.getPhotoFileList()!=null){
							for(UrlFile photo:input.getPhotoFileList()){
								// Null entries and entries without a local file are skipped.
								if(photo!=null&&photo.getFile()!=null){
									photoFiles.add(photo.getFile());	
								}
							}
						}
					}
				}
				
				List<AttachmentListUserInput> attachUserInputs= DataHelper.findItemsInList(_task.getUserInputList(), AttachmentListUserInput.class);							
				if(attachUserInputs!=null&&attachUserInputs.size()>0){
					for(AttachmentListUserInput input:attachUserInputs){
						if(input!=null){
							for(TaggedFile photo:input.getFileList()){
								// Only attachments tagged TaggedFile.IMAGE_FILE count as photos,
								// and other attachment types are left out.
								if(photo.getType()==TaggedFile.IMAGE_FILE){
									photoFiles.add(photo.getFile());		
								}
							}
						}
					}
				}
				
				List<ShootUploadListUserInput> shootInputs= DataHelper.findItemsInList(_task.getUserInputList(), ShootUploadListUserInput.class);							
				if(shootInputs!=null&&shootInputs.size()>0){
					for(ShootUploadListUserInput input:shootInputs){
						if(input!=null){
							for(TaggedFile photo:input.getFileList()){
								// Unlike attachments, every shot-upload file is added whatever its
								// type.
								photoFiles.add(photo.getFile());								
							}
						}
					}
				}
				
				List<GPSPhotoListUserInput> gpsInputs= DataHelper.findItemsInList(_task.getUserInputList(), GPSPhotoListUserInput.class);							
				if(gpsInputs!=null&&gpsInputs.size()>0){
					for(GPSPhotoListUserInput input:gpsInputs){
						if(input!=null){
							for(ISerializableEntry<UrlFile,ILocation> item: input.getGPSPhotoList()){
								// The file comes from each GPS entry's key, and the location value
								// is ignored here.
								photoFiles.add(item.getKey().getFile());
							}
						}
					}
				}
				
				// The result follows the order of the four scans. For example, two listed photos
				// and one image attachment come back as those three files in that order.
				return photoFiles;
			}

			@Override
			public String getTitle() {
				// The task's own name is used here, while the history reader takes the name from
				// the task info.
				return _task.getTaskName();
			}

			@Override
			public String getRemark() {
				String result="";
				TypeChoiceUserInput typeChoiceUserInput=
		    			DataHelper.findFirstItemInList(_task.getUserInputList(),TypeChoiceUserInput.class);
		    	if(typeChoiceUserInput!=null){
		    		String typeChoice=typeChoiceUserInput.getChoice();
		    		result+="类型："+typeChoice+"\n";
		    	}
		    	RemarkUserInput remarkUserInput=
		    			DataHelper.findFirstItemInList(_task.getUserInputList(),RemarkUserInput.class);
		    	String remark=remarkUserInput==null?null:remarkUserInput.getRemark();
		    	// The description falls back to 无 when the remark input is missing or its text is
		    	// empty. A choice "B" with remark "x" gives "类型：B\n描述：x".
		    	result+="描述："+(TextUtils.isEmpty(remark)?"无":remark);
		    	
		    	return result;		    			    	
			}

			@Override
			public void dispose() {
			}			
		};
	}
}
