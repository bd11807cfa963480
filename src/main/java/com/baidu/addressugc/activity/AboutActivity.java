/*
 * Shows the about screen with the installed version name and a title bar that has a back icon. The
 * user protocol label also works as a hidden switch. Taps on it are counted, and the count changes
 * the global AppConstants.IS_INTERNAL flag.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.ui.AbstractActivity;

public class AboutActivity extends AbstractActivity {

    private TextView _tvVersion;
    private TextView _tvUserProtocol;
    /**
     * Each new instance of this screen counts from zero, but the flag it toggles is global and
     * outlives the screen.
     */
    private int _clickTimes = 0;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v3_activity_about);

        _tvVersion = (TextView) findViewById(R.id.versioncode);
        String versionName = SysFacade.getPackageManager().getVersionName();
        // The version name is read each time the layout is built and is shown after a fixed
        // Chinese label.
        _tvVersion.setText("当前版本：" + versionName);

        _tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        _tvUserProtocol.setClickable(true);

        TitleBarController header = new TitleBarController(this);
        header.setTitle(SysFacade.getResourceManager().getString(R.string.about));
        header.configRightButton(null, null, null);
        header.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));

        // every 10th click switches internal mode on, every 20th switches it off again
        _tvUserProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _clickTimes++;
                // The count resets at 20, so only 10 and 20 pass this test: tap 10 sets the flag,
                // tap 20 clears it and starts over, and taps 30 and 40 behave like 10 and 20.
                if (_clickTimes % 10 == 0) {
                    if (_clickTimes % 20 == 0) {
                        _clickTimes = 0;
                        AppConstants.IS_INTERNAL = false;
                    } else {
                        AppConstants.IS_INTERNAL = true;
                    }
                }
            }
        });
    }
}
