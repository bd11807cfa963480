/*
 * Shows a list dialog of tags and reports the tapped entry's menu data to the tag listener. Each
 * showDialog call creates a new dialog, swaps in the list-menu layout, and feeds the given items
 * to a MultiSourceAdapter whose rows all come from MenuListItemBuilder. A row's "click" operation
 * event is what selects a tag; the bottom button only closes the dialog. init must run first,
 * because nothing is shown without a listener.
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

public class AttachmentTagSelectBuilder implements IAttachmentTagDialogBuilder {
    /**
     * 自定义弹出对话框
     */
    private AlertDialog mTagSelectDialog;
    /**
     * Activity上下文
     */
    private Context mContext;
    /**
     * tag操作回调监听器
     */
    private ITagOperationListener mListener;
    /**
     * 当前标签
     */
    private String mCurrentTag;

    @Override
    public IAttachmentTagDialogBuilder init(Context context, ITagOperationListener listener) {
        this.mContext = context;
        this.mListener = listener;
        return this;
    }


    /**
     * 显示tag弹出框
     * @param model 数据源
     */
    @Override
    public void showDialog(List<IListItemData> model) {

        if (mListener != null) {
            // 初始化弹出对话框
            mCurrentTag = "";
            mTagSelectDialog = new AlertDialog.Builder(mContext).create();
            // The dialog is shown before its window content is replaced, so the title, button and
            // list are looked up on the window afterwards.
            mTagSelectDialog.show();
            Window window = mTagSelectDialog.getWindow();
            // 弹出层显示内容
            window.setContentView(R.layout.listmenu_popup_view);
            TextView title = (TextView) window.findViewById(R.id.tv_title);
            title.setText("请选择标签");
            // 取消更改标签
            Button cancel = (Button) window.findViewById(R.id.btn_bottom);
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    mTagSelectDialog.dismiss();
                }
            });

            ListView lv = (ListView) window.findViewById(R.id.lv_tag_select);

            // The dispatcher returns a new MenuListItemBuilder for every item, whatever its type.
            MultiSourceAdapter adapter =
                    new MultiSourceAdapter(mContext, new IListItemViewBuilderDispatcher() {

                        @Override
                        public IListItemViewBuilder getViewBuilder(IListItemData model) {
                            // 返回针对类型的样式和处理逻辑
                            return new MenuListItemBuilder();
                        }
                    });
            // Only events whose operation is "click" are handled; other operations raised by rows
            // are ignored.
            adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {

                @Override
                public void processEvent(ListItemViewEventObject event) {
                    // 处理item事件，分析Operation和model，刷新数据或者进行其他处理
                    if (TextUtils.equals(event.getOperation(), "click")) {
                        // 点击事件
                        if (event.getModel() instanceof MenuItem) {
                            // A MenuItem's menu data becomes the tag; a click on any other model
                            // closes the dialog without reporting a tag.
                            mCurrentTag = ((MenuItem) event.getModel()).getMenuData();
                            mListener.onTagChosen(mCurrentTag);
                        }
                        mTagSelectDialog.dismiss();
                    }
                }
            });

            // 填充数据
            lv.setAdapter(adapter);

            // 设置数据，adapter会处理数据变更后的刷新列表项展示的逻辑
            adapter.setItems(model);
        }
    }


}
