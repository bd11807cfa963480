/*
 * Contract for a dialog builder: init takes a context and an IFileOperationListener and returns a
 * builder, then showDialog displays the given list items.
 */
package com.baidu.android.collection.ui.view.builder;

import android.content.Context;

import com.baidu.android.collection.managers.handler.listener.IFileOperationListener;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.List;

public interface IAttachmentFileDialogBuilder {
    IAttachmentFileDialogBuilder init(Context context, IFileOperationListener listener);
    
    void showDialog(List<IListItemData> datasource);
}
