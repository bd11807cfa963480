/*
 * Shows one notice passed in the launching intent under the "message" extra. The title and
 * formatted publish date are set at once. The HTML body is parsed on a background thread because
 * the image getter downloads each image synchronously, and the parsed text is applied on the UI
 * thread. A failed task only shows a toast.
 */
package com.baidu.addressugc.activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.PatchedTextView;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpHelper;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.crowdtestapi.model.CTNotice;

import java.io.File;

public class SystemMessageDetailActivity extends AbstractAddressUGCActivity {

    private TextView _tvMsgTitle;
    private TextView _tvMsgDate;
    private PatchedTextView _tvContent;
    /**
     * Html.fromHtml calls this for each image in the notice; because fromHtml runs on the
     * background thread below, the download and decode happen off the UI thread.
     */
    private Html.ImageGetter _imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String url) {
            File file = HttpHelper.downloadFile(url);
            Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getPath()));
            // Bounds must be set before returning, or the span has no size; the image is drawn at
            // its intrinsic size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    public void initLayout() {
        setContentView(R.layout.v3_activity_system_message_detail);

        TitleBarController titleBarController = new TitleBarController(this);
        titleBarController.setTitle(SysFacade.getResourceManager().getString(R.string.system_message_detail_title));
        // Passing nulls configures the right button with no text, icon or action; the back button
        // gets only the back icon.
        titleBarController.configRightButton(null, null, null);
        titleBarController.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));

        _tvMsgTitle = (TextView) findViewById(R.id.tv_msg_title);
        _tvMsgDate = (TextView) findViewById(R.id.tv_msg_date);
        _tvContent = (PatchedTextView) findViewById(R.id.tv_content);

        // The intent extras must hold a CTNotice under "message"; a missing extra or a different
        // type fails here when the screen is created.
        final CTNotice msg = (CTNotice) getIntent().getExtras().get("message");
        _tvMsgTitle.setText(msg.getTitle());
        // DateTimeUtil.formatForDate turns the publish date into the text shown under the title.
        _tvMsgDate.setText(DateTimeUtil.formatForDate(msg.getPublishDate()));
        loadContent(msg);
    }

    private void loadContent(final CTNotice msg) {
        // Uses the UI-aware task with this activity as host, so the working message below is shown
        // to the user while the content loads.
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                        // The Spanned is built completely on the background thread; only the
                        // finished text is passed to the view in the UI-thread callback.
                        final Spanned sp = Html.fromHtml(msg.getContent(), _imageGetter, null);
                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                _tvContent.setText(sp);
                            }
                        };
                    }
                }).setWorkingMessage("正在加载消息内容……").setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int result) {
                        // Only the fail state is handled; on success the callback has already set
                        // the text.
                        if (result == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.showToast("加载失败");
                        }

                    }
                }).execute();
    }
}
