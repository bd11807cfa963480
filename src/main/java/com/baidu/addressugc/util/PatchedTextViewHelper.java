/*
 * Renders HTML into a PatchedTextView, with inline images downloaded over HTTP. loadImageContent
 * parses the HTML on a background task whose image getter fetches each image source and wraps it
 * as a drawable at its natural size. It then sets the resulting Spanned on the view from the UI
 * thread.
 */
package com.baidu.addressugc.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.customized.PatchedTextView;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpHelper;
import com.google.inject.Inject;

import java.io.File;

public class PatchedTextViewHelper {

    private Context _context;
    private Html.ImageGetter _imageGetter;

    @Inject
    public PatchedTextViewHelper(Context context) {
        _context = context;

        // Html.fromHtml calls this synchronously for each img tag, so every download blocks the
        // background parsing thread.
        _imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                File file = HttpHelper.downloadFile(source);
                Drawable d = new BitmapDrawable(_context.getResources(),
                        BitmapFactory.decodeFile(file.getPath()));
                // A drawable with empty bounds takes no space in the text, so bounds are set to
                // the bitmap's intrinsic width and height.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
    }

    public void loadImageContent(final PatchedTextView tv, final String content) {
        // All parsing and image downloads happen in the background step. Only setText runs in the
        // returned UI-thread callback, because views must be changed on the UI thread.
        SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctrl) throws Exception {
                final Spanned sp = Html.fromHtml(content, _imageGetter, null);
                return new ICallbackRunnable() {
                    @Override
                    public void runOnUIThread() throws Exception {
                        tv.setText(sp);
                    }
                };
            }
        }).setTimeout(10 * 1000).execute();

    }
}
