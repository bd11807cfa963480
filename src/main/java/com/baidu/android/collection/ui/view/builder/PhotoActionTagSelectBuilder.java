/*
 * Shows a dialog listing tag actions and passes the chosen action to an ITagOperationListener.
 * init must run first, because showDialog does nothing while no listener is set. Each showDialog
 * call builds a new dialog and fills its ListView through a MultiSourceAdapter that renders every
 * item with MenuListItemBuilder. The dialog closes on any row click or on the bottom button.
 */
package com.baidu.android.collection.ui.view.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.managers.handler.listener.ITagOperationListener;
import com.baidu.android.collection.model.MenuItem;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.IListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;

import java.util.List;

public class PhotoActionTagSelectBuilder implements IAttachmentTagDialogBuilder {
    private Context mContext;
    
    // 操作选择对话框
    private AlertDialog mTagSelectDialog;
    
    private ITagOperationListener mListener;
    
    /**
     * Menu data of the last clicked MenuItem; showDialog resets it to an empty string.
     */
    private String mCurrentTag;
    
    /* (non-Javadoc)
     * @see com.baidu.android.collection.ui.view.builder.IAttachmentTagDialogBuilder#init(android.content.Context, com.baidu.android.collection.managers.handler.listener.ITagOperationListener)
     */
    @Override
    public IAttachmentTagDialogBuilder init(Context context,
            ITagOperationListener listener) {
        this.mContext = context;
        this.mListener = listener;
        // Returns this, so a call to showDialog can be chained.
        return this;
    }

    /* (non-Javadoc)
     * @see com.baidu.android.collection.ui.view.builder.IAttachmentTagDialogBuilder#showDialog(java.util.List)
     */
    @Override
    public void showDialog(List<IListItemData> dataSource) {
        if (mListener != null) {
            mCurrentTag = "";
            // A new dialog replaces the field on every call, and the cancel and click handlers
            // dismiss whichever dialog the field holds at that moment.
            mTagSelectDialog = new AlertDialog.Builder(mContext).create();
            // show() comes before setContentView because AlertDialog sets up its own content when
            // first shown; setting the layout afterwards puts this layout in its place.
            mTagSelectDialog.show();
            Window window = mTagSelectDialog.getWindow();
            window.setContentView(R.layout.collection_popup_listmenu_view);
            
            TextView dialogTitle = (TextView) window.findViewById(R.id.tv_title);
            dialogTitle.setText("请选择操作");
            
            Button btnCancel = (Button) window.findViewById(R.id.btn_bottom);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Cancelling closes the dialog without calling the listener.
                    mTagSelectDialog.dismiss();
                }
            });
            
            ListView lvTagSelect = (ListView) window.findViewById(R.id.lv_tag_select);
            MultiSourceAdapter tagAdapter = new MultiSourceAdapter(mContext, new IListItemViewBuilderDispatcher() {
                
                @Override
                public IListItemViewBuilder getViewBuilder(IListItemData item) {
                    return new MenuListItemBuilder();
                }
            });
            tagAdapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {
                
                @Override
                public void processEvent(ListItemViewEventObject eventObject) {
                    // Only the click operation counts; other operations leave the dialog open.
                    if (!TextUtils.equals(eventObject.getOperation(), "click")) {
                        return;
                    }
                    if (eventObject.getModel() instanceof MenuItem) {
                        mCurrentTag = ((MenuItem)eventObject.getModel()).getMenuData();
                        mListener.onTagChosen(mCurrentTag);
                    }
                    // Reached for every click, so a clicked row whose model is not a MenuItem
                    // still closes the dialog without notifying the listener.
                    mTagSelectDialog.dismiss();
                }
            });
            lvTagSelect.setAdapter(tagAdapter);
            tagAdapter.setItems(dataSource);
        }
    }

}
