/*
 * Shows the POI verification help screen. It fills in a fixed layout during the base class's
 * layout step and sets up a title bar titled "任务帮助" that has only a back button.
 */
package com.baidu.addressugc.tasks.poiverify;

import android.os.Bundle;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.ui.TitleBarController;

/**
 * POI验证帮助界面，覆盖基类中的onLayoutInit方法，进行界面初始化
 */
public class POIVerifyHelpActivity extends AbstractAddressUGCActivity {

    /**
     * @see com.baidu.addressugc.activity.AbstractAddressUGCActivity#onLayoutInit(android.os.Bundle)
     */
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        // The base layout setup runs first, so this screen's own content view and title bar are
        // applied after it.
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v2_activity_poi_verify_help);
        TitleBarController barController = new TitleBarController(this);
        barController.setTitle("任务帮助");

        // 隐藏右按钮，设置左按钮图标
        barController.configRightButton(null, null, null);
        barController.configBackButton(null, SysFacade.getResourceManager()
                .getDrawable(R.drawable.v2_i_back));
    }

}
