/*
 * Contract for a dialog that lists items and reports a chosen tag to a listener; init returns the
 * builder so showDialog can be chained.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.content.Context;

import com.baidu.addressugc.tasks.steptask.handler.listener.ITagOperationListener;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.List;

public interface IAttachmentTagDialogBuilder
{
    IAttachmentTagDialogBuilder init(Context context, ITagOperationListener listener);

    void showDialog(List<IListItemData> data);
}
