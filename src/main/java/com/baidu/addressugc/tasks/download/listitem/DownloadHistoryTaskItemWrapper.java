/*
 * Turns a history ITask into a DownloadHistoryTaskItem. That item reuses the shared app-download
 * history logic and adds its own hint for incomplete awards plus fixed view and action binding
 * keys.
 */
package com.baidu.addressugc.tasks.download.listitem;

import com.baidu.addressugc.tasks.download.model.DownloadTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.IHistoryTaskItem;
import com.baidu.android.microtask.ui.ILargeIconHistoryTaskItem;
import com.baidu.android.microtask.ui.convertor.IHistoryTaskItemWrapper;

/**
 * 详细说明：历史任务列表条目Wrapper类
 */
public class DownloadHistoryTaskItemWrapper implements IHistoryTaskItemWrapper {

    @Override
    public IHistoryTaskItem wrap(ITask<?> data, IParameters parameters) {
        // The generic cast is unchecked, and the task's info type is not inspected here before the
        // item's getters use it.
        return new DownloadHistoryTaskItem((ITask<DownloadTaskInfo>) data);
    }

    private static class DownloadHistoryTaskItem extends AbstractHistoryTaskItemWithAppDownload<DownloadTaskInfo> 
        implements ILargeIconHistoryTaskItem {

        private static final long serialVersionUID = 1L;

        public DownloadHistoryTaskItem(ITask<DownloadTaskInfo> data) {
            super(data);
        }

        /**
         * Shown as the secondary text while the earned score is still below the offered total.
         */
        @Override
        public String getAwardIncompletedHint() {
            return "连续使用可获得更多奖励";
        }

        /**
         * Returns fixed string keys for the view binding and action binding of this history item.
         */
        @Override
        public String getViewBinding() {
            return "LargeIconHistoryTask";
        }

        @Override
        public String getActionBinding() {
            return "DOWNLOAD";
        }

    }

}
