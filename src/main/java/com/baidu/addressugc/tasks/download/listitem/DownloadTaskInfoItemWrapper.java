/*
 * Turns a DownloadTaskInfo that carries app info into a large-icon list item for an available
 * task, and returns null for anything else.
 */
package com.baidu.addressugc.tasks.download.listitem;

import com.baidu.addressugc.tasks.download.model.DownloadTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ILargeIconTaskInfoItem;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

public class DownloadTaskInfoItemWrapper implements ITaskInfoItemWrapper {

    @Override
    public ITaskInfoItem wrap(ITaskInfo taskInfo, IParameters parameters) {
        // Null info, other info types and download info without a DownloadAppInfo all give null.
        // This keeps the item's icon and version getters from dereferencing a missing app info.
        if (taskInfo != null && taskInfo instanceof DownloadTaskInfo
                && ((DownloadTaskInfo) taskInfo).getDownloadAppInfo() != null) {
            return new DownloadTaskInfoItem((DownloadTaskInfo) taskInfo);
        }
        return null;
    }

    private static class DownloadTaskInfoItem extends
            AbstractTaskInfoItemWithAppDownload<DownloadTaskInfo> implements
            ILargeIconTaskInfoItem {

        private static final long serialVersionUID = 1L;

        public DownloadTaskInfoItem(DownloadTaskInfo download) {
            super(download);
        }

        @Override
        public String getViewBinding() {
            return "LargeIconTaskInfo";
        }

        @Override
        public String getActionBinding() {
            // The action binding is the DownloadTaskInfo class name, unlike the fixed DOWNLOAD key
            // used by the history item.
            return DownloadTaskInfo.class.getName();
        }

    }

}
