package com.baidu.sapi2.demo.util;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.demo.standard.R;

/**
 * SapiWebView的自定义视图
 */
public class SapiWebViewUtil {

    /** Gives the page the view it shows in place of a page while there is no network. */
    public static void addCustomView(Activity activity, SapiWebView sapiWebView) {
        TextView noNetworkView = new TextView(activity);
        noNetworkView.setText(R.string.sapi_no_network_tip);
        sapiWebView.setNoNetworkView(noNetworkView);
    }
}
