/*
 * Adapts a DiscoveryTaskInfo into the editor's view-data set. retrieveData builds an anonymous
 * view whose getters read the held task info at call time instead of copying values up front. The
 * photo, remark and address hints fall back to fixed default text when the task supplies none.
 * requireAsyncRead returns false, so callers can read the data synchronously.
 */
package com.baidu.addressugc.tasks.discovery.editor;

import android.text.TextUtils;

import com.baidu.addressugc.activity.editor.bizlogic.IViewDataReader;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetOHMGiPiRiAi;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.util.List;

/**
 * 从发现地图任务信息到编辑器UI数据 - 读取数据
 */
public class DiscoveryTaskViewDataReader implements IViewDataReader<IViewDataSetOHMGiPiRiAi> {

	private static final long serialVersionUID = 1L;
	private DiscoveryTaskInfo _taskInfo;

	public DiscoveryTaskViewDataReader(DiscoveryTaskInfo taskInfo){
		_taskInfo = taskInfo;
	}

	@Override
	public IViewDataSetOHMGiPiRiAi retrieveData(IExecutionControl token) {
		// A new wrapper is made on every call, but all of them share the same _taskInfo. Changes
		// to that task info after this call still show through the getters.
		return new IViewDataSetOHMGiPiRiAi() {
			private static final long serialVersionUID = 1L;
			@Override
			public String getTitle() {
				return _taskInfo.getName();
			}
			@Override
			public List<String> getOptions() {
				return _taskInfo.getOptions();
			}
			
			@Override
			public String getHelpContent() {
				return _taskInfo.getHelpContent();
			}
			
			@Override
			public String getMaskContent() {
				return _taskInfo.getMaskContent();
			}

			@Override
			public boolean isGPSRequired() {
				return _taskInfo.isGPSRequired();
			}

			@Override
			public String getPhotoHint() {
				String photoHint = _taskInfo.getPhotoHint();
				// TextUtils.isEmpty treats both null and "" as empty, so either one yields the
				// default photo hint.
				if(TextUtils.isEmpty(photoHint) == true){
					photoHint = "请距目标5米内拍照，越近越容易通过审核！";
				}
				return photoHint;
			}

			@Override
			public String getRemarkHint() {
				String remarkHint = _taskInfo.getRemarkHint();
				// The same fallback applies here. A task without a remark hint shows the default
				// text, which marks the remark as optional.
				if(TextUtils.isEmpty(remarkHint) == true){
					remarkHint = "记录心情、愿望和任何你想说的话，我们会定期选择一些发上微博哦~【非必填】";
				}
				return remarkHint;
			}

			@Override
			public boolean isManualAddressInput() {
				return _taskInfo.isManualAddressInput();
			}

			@Override
			public String getAddressHint() {
				String addressHint = _taskInfo.getAddressHint();
				if(TextUtils.isEmpty(addressHint) == true){
					addressHint = "请填写具体的街道及门牌号码";
				}
				return addressHint;
			}

			@Override
			public boolean isRemarkRequired() {
				return _taskInfo.isRemarkRequired();
			}

			// There is nothing to release, because the wrapper keeps no resources of its own
			// beyond the reader it reads through.
			@Override
			public void dispose() {

			}
		};
	}

	/**
	 * retrieveData only builds the wrapper and does no loading of its own, so no background read
	 * is requested.
	 */
	@Override
	public boolean requireAsyncRead() {
		return false;
	}

}
