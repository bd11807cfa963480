/*
 * Shows the contact screen. All its content comes from the layout, and the code only sets up a
 * title bar with the contact title, a back icon and an empty right button.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.ui.AbstractActivity;

/**
 * 关于界面的联系我们
 */
public class AboutUsContactActivity extends AbstractActivity {

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v4_activity_about_us_contact);
        TitleBarController header = new TitleBarController(this);
        header.setTitle(SysFacade.getResourceManager().getString(R.string.au_contact));
        header.configRightButton(null, null, null);
        header.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
       
    }


}
