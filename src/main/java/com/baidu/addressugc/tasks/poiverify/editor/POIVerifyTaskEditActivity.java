/*
 * The editing screen for a POI verification task, built on the generic geo-photo editor. After
 * layout it binds the map button and the description text. The button opens the target map with
 * the current task's title, description and point. Before saving, it checks the chosen option, the
 * remark and the photos, then leaves the final decision to the base GPS photo check. When the
 * screen finishes, it stops location use under the name "GeoPhotoEditActivity".
 */
package com.baidu.addressugc.tasks.poiverify.editor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.TargetMapActivity;
import com.baidu.addressugc.activity.editor.AbstractGeoPhotoEditActivity;
import com.baidu.addressugc.activity.editor.viewmodel.IUserInputSetPRCLGp;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetOHDT;
import com.baidu.addressugc.tasks.poiverify.POIVerifyHelpActivity;

/**
 * 导航提点核查界面
 * 
 */
public class POIVerifyTaskEditActivity extends AbstractGeoPhotoEditActivity<IViewDataSetOHDT, IUserInputSetPRCLGp> {
	private Button _btnMap;
	private TextView _tvDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // 统计指定事件
        SysFacade.getStatisticsManager().logEvent(this, "POIVerifyEdit", "enter_activity");
	}
	
	/**
	 * @see com.baidu.addressugc.activity.AbstractAddressUGCActivity#onLayoutInit(android.os.Bundle)
	 */
	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
	    super.onLayoutInit(savedInstanceState);
	    // These lookups must run before onPostInit, which uses both fields without checking them
	    // for null.
	    _btnMap = (Button)findViewById(R.id.btn_map);
	    _tvDesc = (TextView)findViewById(R.id.tv_desc);
	    
	    // 设置任务单独的hint信息
	    _etContent.setHint(getResources().getString(R.string.poi_verify_task_hint));
	}
	
	@Override
	public void onPostInit(Bundle savedInstanceState) {
	    super.onPostInit(savedInstanceState);
	    _btnMap.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The data is read when the button is clicked, so the map receives the task data
                // that is current at that moment, under the keys TARGET_NAME, TARGET_INFO and
                // TARGET_POINT.
                Bundle bundle = new Bundle();
                bundle.putString("TARGET_NAME", getCurrentData().getTitle());
                bundle.putString("TARGET_INFO", getCurrentData().getDesc());
                bundle.putSerializable("TARGET_POINT", getCurrentData().getTargetPoint());
                navigateTo(TargetMapActivity.class, bundle);
            }
        });
	    
	    _tvDesc.setText(getCurrentData().getDesc());
	}

	/**
	 * The checks run in order and stop at the first failure, which shows a toast. A choice is
	 * required, the remark may have at most 200 characters, any choice other than 找到啦 needs a
	 * non-blank remark, and at least one photo is needed. Only after all of these does the GPS
	 * photo check decide. For example, choice 已变更 with remark "  " fails the third check and
	 * returns false.
	 */
	@Override
	protected boolean validateInput(IUserInputSetPRCLGp collectedUserInput) {
	    if (null == collectedUserInput) {
            return false;
        }
	    boolean result = false;
	    String content = collectedUserInput.getRemark();
	    if (null == collectedUserInput.getChoice()) {
        	SysFacade.showToast("请选择一个类别");
        } else if (content.length() > 200) {
        	SysFacade.showToast("信息不能超过200字");
        } else if (!"找到啦".equals(collectedUserInput.getChoice()) && TextUtils.isEmpty(content.trim())) {
            SysFacade.showToast("请在描述中填写详情，如目标已拆迁，店铺已更换成xx等");
        } else if (collectedUserInput.getPhotoFiles().size() == 0) {
            SysFacade.showToast("请拍摄至少一张照片");
        } else {
            result = validateGPSPhotos(collectedUserInput);
        }
	    
	    return result;
	}
	
	@Override
	public void finish() {
	    // Stops location use under the name "GeoPhotoEditActivity" before the base finish runs.
	    SysFacade.getLocationManager().stop("GeoPhotoEditActivity");
	    super.finish();
	}

	@Override
	protected void btnHelpOnClick(View v) {
		navigateTo(POIVerifyHelpActivity.class);
	}

	@Override
	protected IUserInputSetPRCLGp collectUserInput() {
	    return collectGeoPhotoUserInput();
	}
	
	@Override
	protected int getContentLayoutId() {
	    return R.layout.v2_activity_poi_verify_task;
	}

}
