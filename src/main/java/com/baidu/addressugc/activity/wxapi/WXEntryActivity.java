/*
 * Activity that leaves intent handling to WeixinShareActivity and returns true only when the
 * parent handled it.
 */
package com.baidu.addressugc.activity.wxapi;

import com.baidu.cloudsdk.social.share.handler.WeixinShareActivity;

public class WXEntryActivity extends WeixinShareActivity {

    @Override
    protected boolean handleIntent() {
        if (super.handleIntent()) {
            return true;
        }

        return false;
    }

}
