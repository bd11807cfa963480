/*
 * Exposes one method to page scripts in a WebView and hands each call straight to the owning
 * CommunityFragment.
 */
package com.baidu.addressugc.community.webinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.baidu.addressugc.community.fragment.CommunityFragment;

public class CommunityWebInterface {
    private Context _context;
    private CommunityFragment _parentContext;

    /**
     * Constructor.
     * 
     * @param c
     * @param parentContext
     */
    public CommunityWebInterface(Context c, CommunityFragment parentContext) {
        _context = c;
        _parentContext = parentContext;
    }

    /**
     * The annotation makes this method callable from JavaScript, and all four strings are passed
     * on unchanged.
     */
    @JavascriptInterface
    public void callTape(String type, String param, String title, String url) {
        _parentContext.callTape(type, param, title, url);
    }

}
