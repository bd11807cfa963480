/*
 * Sets up a SapiWebView with the shared no-network view and a finish callback before loading, so
 * the page can close the activity; both extras are read straight from the launching intent.
 */
package com.baidu.sapi2.demo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.demo.standard.R;
import com.baidu.sapi2.demo.util.SapiWebViewUtil;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

/**
 * 绑定/换绑/解绑手机和邮箱: the passport page for the EXTRA_BIND_WIDGET_ACTION extra, working on
 * the account of EXTRA_BDUSS. The page closes when it is done.
 */
public class BindWidgetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        // The action extra is cast to BindWidgetAction, so the launcher must put that enum under
        // EXTRA_BIND_WIDGET_ACTION.
        sapiWebView.loadBindWidget((BindWidgetAction) getIntent().getSerializableExtra("EXTRA_BIND_WIDGET_ACTION"),
                getIntent().getStringExtra("EXTRA_BDUSS"));
    }
}
