/*
 * Lets page script show a native toast through popAlert.
 */
package com.baidu.android.collection.ui.view.builder.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.baidu.android.collection.util.SysFacade;

/**
 * Bridge the question pages call as window.clickListener.
 */
public class JavaScriptInterface {

    private Context mContext;

    public JavaScriptInterface(Context context) {
        mContext = context;
    }

    /**
     * From API 17 only methods carrying this annotation are reachable from script.
     */
    @JavascriptInterface
    public void popAlert(String message) {
        SysFacade.showToast(message);
    }
}
