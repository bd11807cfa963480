/*
 * Shows the app introduction screen. It displays the installed version name after a fixed Chinese
 * label, under a title bar with the introduction title, a back icon and an empty right button.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.ui.AbstractActivity;

/**
 * 关于界面的应用简介
 */
public class AboutUsIntroActivity extends AbstractActivity {

    private TextView _tvVersion;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v4_activity_about_us_introduction);

        _tvVersion = (TextView) findViewById(R.id.versioncode);
        // The version name is read from the package manager wrapper on each layout init.
        String versionName = SysFacade.getPackageManager().getVersionName();
        _tvVersion.setText("当前版本：" + versionName);

        TitleBarController header = new TitleBarController(this);
        header.setTitle(SysFacade.getResourceManager().getString(R.string.au_introduction));
        header.configRightButton(null, null, null);
        header.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
    }
}
