package com.baidu.android.collection.ui.view.builder.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.android.collection.ui.view.builder.dialog.CollectionJsPictureFilePopUpDialogBuilder;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionJsVideoFilePopUpDialogBuilder;

/**
 * Links in a question or reference page: pictures and videos open in a full-screen pop-up, other
 * links in the browser.
 */
public class CollectionWebViewClient extends WebViewClient {

    private Context mContext;

    public CollectionWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String path = Uri.parse(url).getPath();
        String lower = path == null ? "" : path.toLowerCase();
        if (lower.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$")) {
            new CollectionJsPictureFilePopUpDialogBuilder().init(mContext).showPopUp(url);
        } else if (lower.matches(".*\\.(mp4|3gp|mov|avi|mkv|webm)$")) {
            new CollectionJsVideoFilePopUpDialogBuilder().init(mContext).showPopUp(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; leave the page as it is.
            }
        }
        return true;
    }
}
