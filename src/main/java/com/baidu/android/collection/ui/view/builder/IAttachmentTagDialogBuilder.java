/*
 * Contract for a dialog builder: init takes a context and an ITagOperationListener and returns a
 * builder, then showDialog displays the given list items.
 */
package com.baidu.android.collection.ui.view.builder;

import android.content.Context;

import com.baidu.android.collection.managers.handler.listener.ITagOperationListener;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.List;

public interface IAttachmentTagDialogBuilder {

    IAttachmentTagDialogBuilder init(Context context, ITagOperationListener listener);
    
    void showDialog(List<IListItemData> dataSource);
}
