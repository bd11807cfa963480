/*
 * Exposes the name of a given task info as the view title, read synchronously. The returned view
 * data calls getName on each getTitle, so it reflects the info object's current name, and dispose
 * has nothing to release.
 */
package com.baidu.addressugc.activity.editor.bizlogic;

import com.baidu.addressugc.activity.editor.viewmodel.IViewData;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.microtask.ITaskInfo;

public class TaskViewDataReader implements IViewDataReader<IViewData>{
	private static final long serialVersionUID = 1753566485257485540L;
	private ITaskInfo _taskInfo;
	
	public TaskViewDataReader(ITaskInfo taskInfo) {
		_taskInfo=taskInfo;
	}



	@Override
	public boolean requireAsyncRead() {
		return false;
	}

	@Override
	public IViewData retrieveData(IExecutionControl executionControl) {
		return new IViewData(){
			private static final long serialVersionUID = 6393021124568445008L;
		
		@Override
		public String getTitle() {
			return _taskInfo.getName();
		}

		@Override
		public void dispose() {
		}
		
		};
	}

}
