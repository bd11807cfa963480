/*
 * Shows the intro screen with a titled bar, a cleared right button and a back icon. It also sets
 * the "HelpReviewed" flag each time the layout is initialised.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;

public class IntroActivity extends AbstractAddressUGCActivity {
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v3_activity_intro);

        TitleBarController tc = new TitleBarController(this);
        tc.setTitle(SysFacade.getResourceManager().getString(R.string.intro_title));
        tc.configRightButton(null, null, null);
        tc.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));

        // Setting the flag here means merely opening this screen counts as the help having been
        // reviewed.
        SysFacade.getHelpConfig().setFlag("HelpReviewed");
    }
}
