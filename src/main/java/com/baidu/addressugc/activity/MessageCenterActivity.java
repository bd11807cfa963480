/*
 * Lists saved user notices and opens each one on tap. onCreate builds the views and adapter first,
 * then bindData loads the saved messages off the UI thread and switches between the list and an
 * empty hint on the UI thread. Tapping an item marks it read and saves it, then routes by notice
 * type. System notices open SystemMessageDetailActivity with the notice under "message", and
 * pushed articles open their link URL with a view intent. Any other type only refreshes the row.
 */
package com.baidu.addressugc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.listview.adapter.NoticeAdapter;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.baidu.android.crowdtestapi.model.UserNotice;

import java.util.List;

/**
 * 消息中心Activity
 */
public class MessageCenterActivity extends AbstractAddressUGCActivity {

    private ListView _lvMessage;
    private TextView _tvEmptyHint;

    private NoticeAdapter _adapter;
    /**
     * Built with this activity during construction, but its methods are only called from
     * initLayout after setContentView, when the title bar views exist.
     */
    private TitleBarController _titleController = new TitleBarController(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "Enter Message Center Activity");
        // initLayout must run before bindData because the UI-thread callback writes to _adapter,
        // _lvMessage and _tvEmptyHint.
        initLayout();
        bindData();
    }

    private void initLayout() {
        setContentView(R.layout.v3_activity_message_center);
        _titleController.configBackButton(null,
                SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
        _titleController.setTitle(
                SysFacade.getResourceManager().getString(R.string.message_center));
        _lvMessage = (ListView) findViewById(R.id.lv_message);
        _tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
        _adapter = new NoticeAdapter(this);
        _lvMessage.setAdapter(_adapter);
        _adapter.setListItemOnClickListener(_messageListItemOnClickListener);
    }

    private void bindData() {
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            final IExecutionControl executionControl) throws Exception {
                        // Runs on the background thread with the execution control passed through;
                        // the list is captured as final so the returned callback can read it on
                        // the UI thread.
                        final List<UserNotice> savedMessages =
                                Facade.getInstance().getNoticeManager().getSavedMessages(executionControl);
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                // size() is called directly, so the notice manager is expected to
                                // return a non-null list; an empty list shows the hint and leaves
                                // the adapter untouched.
                                if (savedMessages.size() > 0) {
                                    // The adapter receives the whole list at once, and
                                    // notifyDataSetChanged makes the ListView redraw with the new
                                    // items.
                                    _adapter.setItems(savedMessages);
                                    _adapter.notifyDataSetChanged();
                                    _lvMessage.setVisibility(View.VISIBLE);
                                    _tvEmptyHint.setVisibility(View.GONE);
                                } else {
                                    _lvMessage.setVisibility(View.GONE);
                                    _tvEmptyHint.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                    }
                }).execute();
    }

    /**
     * Field initialisers run before onCreate, so this listener is already non-null when initLayout
     * registers it with the adapter.
     */
    private GenericAdapter.ListItemOnClickListener<UserNotice> _messageListItemOnClickListener =
            new GenericAdapter.ListItemOnClickListener<UserNotice>() {
                @Override
                public void onClick(UserNotice item) {
                    // The read state is set and persisted before any navigation, so the item
                    // counts as read even if the target screen fails to open or the user comes
                    // straight back.
                    item.setState(UserNotice.STATE_READ);
                    Facade.getInstance().getNoticeManager().saveUserMessage(item);
                    CTNotice notice = item.getNotice();
                    switch (notice.getType()) {
                        case CTNotice.MESSAGE_TYPE_SYSTEM:
                            Intent intent = new Intent(MessageCenterActivity.this,
                                    SystemMessageDetailActivity.class);
                            intent.putExtra("message", notice);
                            startActivity(intent);
                            break;
                        case CTNotice.MESSAGE_TYPE_PUSHED_ARTICLE:
                            // TextUtils.isEmpty covers both null and "", so a pushed article
                            // without a link opens nothing and only its row is refreshed.
                            if (!TextUtils.isEmpty(notice.getLinkUrl())) {
                                Intent intentBrower = new Intent(Intent.ACTION_VIEW, Uri.parse(notice.getLinkUrl()));
                                startActivity(intentBrower);
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs for every type, including the default branch, so the tapped row redraws
                    // with its new read state.
                    _adapter.notifyDataSetChanged();
                }
            };
}
