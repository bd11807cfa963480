/*
 * Supplies a fixed title as view data with no background work: requireAsyncRead is false, and each
 * retrieveData call wraps the title given to the constructor.
 */
package com.baidu.addressugc.activity.editor.bizlogic;

import com.baidu.addressugc.activity.editor.viewmodel.IViewData;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

public class BasicViewDataReader implements IViewDataReader<IViewData>{
	private static final long serialVersionUID = -1162630110449986609L;
	private String _title;

	public BasicViewDataReader(String title) {
		_title=title;
	}

	@Override
	public boolean requireAsyncRead() {
		return false;
	}

	@Override
	public IViewData retrieveData(IExecutionControl executionControl) {
		return new IViewData(){
			private static final long serialVersionUID = -6732104290594545041L;
			@Override
			public String getTitle() {
				// The outer field is read on each call rather than copied into the returned
				// object.
				return _title;
			}

			@Override
			public void dispose() {
			}			
		};
	}

}
