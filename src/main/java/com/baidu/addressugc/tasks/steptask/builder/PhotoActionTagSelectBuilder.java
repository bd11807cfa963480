/*
 * Shows a list of menu items in an AlertDialog with a custom layout and reports the tapped item's
 * tag to the tag listener. init stores the context and listener and must precede showDialog, which
 * builds a fresh dialog and adapter on every call. Each click on a MenuItem row records its menu
 * data as the current tag, passes it to the listener and closes the dialog. The bottom button
 * closes the dialog without choosing.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.handler.listener.ITagOperationListener;
import com.baidu.addressugc.tasks.steptask.listitem.MenuListItemBuilder;
import com.baidu.addressugc.tasks.steptask.model.MenuItem;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.IListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;

import java.util.List;

public class PhotoActionTagSelectBuilder implements IAttachmentTagDialogBuilder
{
    private Context mContext;

    private ITagOperationListener mListener;

    /**
     * Replaced on each showDialog call; the click handlers dismiss whichever dialog was created
     * last.
     */
    private AlertDialog mTagSelectDialog;

    /**
     * Reset to an empty string when a dialog opens, then set from the clicked MenuItem's menu
     * data.
     */
    private String mCurrentTag;

    @Override
    public IAttachmentTagDialogBuilder init(Context context, ITagOperationListener listener)
    {
        mContext = context;
        mListener = listener;
        return this;
    }

    @Override
    public void showDialog(List<IListItemData> data)
    {
        // With no listener the dialog is never built, because a choice would have nowhere to be
        // reported.
        if (mListener != null)
        {
            mCurrentTag = "";
            mTagSelectDialog = new AlertDialog.Builder(mContext).create();

            // Shown before its window content is set, because AlertDialog installs its own layout
            // on first show and would replace a layout set earlier.
            mTagSelectDialog.show();
            Window window = mTagSelectDialog.getWindow();
            window.setContentView(R.layout.listmenu_popup_view);

            ((TextView) window.findViewById(R.id.tv_title)).setText("请选择操作");

            // 取消,隐藏弹窗
            Button cancelButton = (Button) window.findViewById(R.id.btn_bottom);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mTagSelectDialog.dismiss();
                }
            });

            // 设置ListView
            ListView lvTagSelect = (ListView) window.findViewById(R.id.lv_tag_select);
            // Every row, whatever its model, is rendered by a new MenuListItemBuilder.
            MultiSourceAdapter adapter = new MultiSourceAdapter(mContext, new IListItemViewBuilderDispatcher()
            {
                @Override
                public IListItemViewBuilder getViewBuilder(IListItemData model)
                {
                    return new MenuListItemBuilder();
                }
            });
            adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>()
            {
                @Override
                public void processEvent(ListItemViewEventObject eventArgs)
                {
                    if (TextUtils.equals(eventArgs.getOperation(), "click"))
                    {
                        // A click on a row whose model is not a MenuItem still closes the dialog
                        // but reports no tag.
                        if (eventArgs.getModel() instanceof MenuItem)
                        {
                            mCurrentTag = ((MenuItem)eventArgs.getModel()).getMenuData();
                            mListener.onTagChosen(mCurrentTag);
                        }

                        mTagSelectDialog.dismiss();
                    }
                }
            });
            lvTagSelect.setAdapter(adapter);
            adapter.setItems(data);
        }
    }
}
