/*
 * Read-only view of an item's photos and remark. The remark field shows a loading text until the
 * data arrives, then shows the remark or a no-remark text.
 */
package com.baidu.addressugc.activity.editor;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.baidu.addressugc.R;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetPR;

public class GalleryPhotosAndRemarkViewActivity extends AbstractGalleryViewActivity<IViewDataSetPR> {
	private EditText _etTaskRemark;

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		_etTaskRemark = (EditText) findViewById(R.id.et_task_remark);
		_etTaskRemark.setEnabled(false);
		_etTaskRemark.setText("加载中...");
	}

	@Override
	protected void displayViewDetail() {
		super.displayViewDetail();

		// Null and empty remarks both show the no-remark text.
		if (TextUtils.isEmpty(getCurrentData().getRemark())) {
			_etTaskRemark.setText("无备注信息");
		} else {
			_etTaskRemark.setText(getCurrentData().getRemark());
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.v3_activity_view_task;
	}
}
