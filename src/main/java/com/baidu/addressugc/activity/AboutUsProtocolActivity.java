/*
 * Shows the user protocol text under a title bar with a back icon. It also counts taps on that
 * text as a hidden switch for the global AppConstants.IS_INTERNAL flag, the same way the about
 * screen does.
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

/**
 * 实现用户协议展示界面
 */
public class AboutUsProtocolActivity extends AbstractActivity {

    private TextView _tvUserProtocol;
    /**
     * The counter belongs to this activity instance and is separate from the about screen's
     * counter, although both change the same global flag.
     */
    private int _clickTimes = 0;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v4_activity_about_us_protocol);

        _tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        // The label is made clickable so that taps reach the counting listener set below.
        _tvUserProtocol.setClickable(true);


        TitleBarController header = new TitleBarController(this);
        header.setTitle(SysFacade.getResourceManager().getString(R.string.au_protocol));
        header.configRightButton(null, null, null);
        header.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));

        // every 10th click switches internal mode on, every 20th switches it off again
        _tvUserProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _clickTimes++;
                // Because the count resets at 20, only counts of 10 and 20 get past this check: 10
                // turns the flag on and 20 turns it off and restarts the count.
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
