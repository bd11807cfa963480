/*
 * Hosts the community web page inside a WebView with a title-bar back button. onCreateView
 * inflates the layout and wires the back button to the WebView history. onLayoutInit then
 * configures the WebView, its JavaScript bridge and its clients, copies the auth cookie, and loads
 * either the saved URL or the community index. Links whose host matches the index host stay in the
 * WebView, and other links are handed to external apps. setParentContext and setSavedInstanceState
 * must be called before onLayoutInit, because the bridge and the start URL read the values they
 * store.
 */
package com.baidu.addressugc.community.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.R;
import com.baidu.addressugc.community.webinterface.CommunityWebInterface;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.bduss.BdussCookieHeaderAuthProviderBuilder;

import java.util.Map;

public class CommunityWebviewFragment extends AbstractCommunityTabFragment {

    /**
     * Handed to the JavaScript bridge in onLayoutInit, and still null there if setParentContext
     * was not called first.
     */
    private CommunityFragment _parentContext;
    /**
     * Read only by getLoadUrl to restore the last page; it may stay null, in which case the index
     * is loaded.
     */
    private Bundle _savedInstanceState;

    private WebView _wvCommunity;
    /**
     * Back button in the title bar, hidden until a finished page leaves history to go back to.
     */
    private Button _titleLeftButton;

    @Override
    public void setParentContext(CommunityFragment parentContext){
        this._parentContext=parentContext;
    }
    @Override
    public void setSavedInstanceState(Bundle savedInstanceState) {
        this._savedInstanceState = savedInstanceState;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater
                .inflate(R.layout.v3_fragment_community_webview,
                        container, false);
        TextView title = (TextView) fragmentView.findViewById(R.id.tv_title);
        title.setText("社区");

        this._titleLeftButton = (Button) fragmentView
                .findViewById(R.id.btn_title_left);
        this._titleLeftButton.setBackgroundDrawable(SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
        // Starts hidden because the first page has no history; onPageFinished toggles it after
        // each load.
        this._titleLeftButton.setVisibility(View.INVISIBLE);
        this._titleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one WebView history entry, or shows a toast when there is none.
                if(_wvCommunity.canGoBack()){
                    _wvCommunity.goBack();
                }else{
                    com.baidu.addressugc.SysFacade.showToast("已无历史记录");
                }
            }
        });
        return fragmentView;
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // Looked up through the activity rather than the inflated view, so the fragment view must
        // already be attached to the activity's hierarchy when this runs.
        _wvCommunity = (WebView) getActivity().findViewById(
                R.id.wv_community);

        _wvCommunity.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge to page scripts under the name Android, which only works because
        // JavaScript is enabled on the line above.
        _wvCommunity.addJavascriptInterface(new CommunityWebInterface(this.getActivity(),this._parentContext), "Android");
        _wvCommunity.getSettings().setAppCacheEnabled(true);
        setUserAgent(_wvCommunity);


        _wvCommunity.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Activity和Webview根据加载程度决定进度条的进度大小
                // 当加载到100%的时候 进度条自动消失
                Activity myActivity = getActivity();
                if (myActivity != null) {
                    // WebView reports progress from 0 to 100 while Activity.setProgress takes 0 to
                    // 10000, so 50 becomes 5000 and 100 becomes 10000.
                    myActivity.setProgress(progress * 100);
                }
            }
        });
        _wvCommunity.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Back history is only settled once a page finishes, so the button visibility is
                // refreshed here on every load.
                if (_wvCommunity.canGoBack()) {
                    _titleLeftButton.setVisibility(View.VISIBLE);
                } else {
                    _titleLeftButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // The superclass handling cancels the load, so pages with certificate errors are
                // not shown.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load links on the community host.
                if (isTrustedUrl(url)) {
                    return false;
                }
                try {
                    // Any other link, including non-http schemes, goes to whichever app handles
                    // ACTION_VIEW; if no app can, the exception is swallowed.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no application can open this link
                }
                // True in both cases, so the WebView never loads an untrusted link itself.
                return true;
            }
        });

        BdussCookieHeaderAuthProviderBuilder builder = new BdussCookieHeaderAuthProviderBuilder();
        // The auth provider's headers carry the login cookie under the key Cookie.
        Map<String, String> headers = com.baidu.addressugc.SysFacade.getAuthManager()
                .getAuthProvider(builder).getHttpHeaders();

        // 设置cookies
        if (AppConstants.COMMUNITY_INDEX.contains("test.example")) {
            // The cookie is copied into the WebView cookie store only when the index URL contains
            // that marker, and it is done before loadUrl so the first request carries it.
            CookieManager.getInstance().setCookie("test.example",
                    headers.get("Cookie"));
        }

        // Loads either the saved URL or the index, as decided by getLoadUrl.
        _wvCommunity.loadUrl(getLoadUrl());
    }

    @Override
    public void onPause() {
        // Loading is stopped only when the WebView is not on screen at pause time.
        if(!this._wvCommunity.isShown()){
            this._wvCommunity.stopLoading();
        }
        super.onPause();
    }

    /**
     * Appends " from MicroTask" to the WebView's default user agent string, so "Mozilla/5.0 ..."
     * becomes "Mozilla/5.0 ... from MicroTask".
     */
    private void setUserAgent(WebView wv) {

        WebSettings setting = _wvCommunity.getSettings();

        // get default ua
        String userAgent = setting.getUserAgentString();

        // modify
        String newUserAgent = userAgent + " from MicroTask";

        // set modified ua
        setting.setUserAgentString(newUserAgent);
    }


    /**
     * Accepts only http or https URLs whose host equals the index host or is a subdomain of it,
     * compared case-insensitively. With index host h.org, M.H.org passes, xh.org fails because the
     * match must start with a dot, and an ftp link or a URL without a host fails.
     */
    private boolean isTrustedUrl(String url) {
        String trustedHost = Uri.parse(AppConstants.COMMUNITY_INDEX).getHost();
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (trustedHost == null || host == null
                || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        trustedHost = trustedHost.toLowerCase();
        return host.equals(trustedHost) || host.endsWith("." + trustedHost);
    }

    /**
     * Returns the saved url entry when saved state exists and the entry is non-empty; null state,
     * a missing key or an empty string all fall back to the community index.
     */
    private String getLoadUrl() {
        if(this._savedInstanceState==null){
            return AppConstants.COMMUNITY_INDEX;
        }
        String url = this._savedInstanceState.getString("url");
        if (url == null || url.equals("")) {
            return AppConstants.COMMUNITY_INDEX;
        } else {
            return url;
        }
    }


}
