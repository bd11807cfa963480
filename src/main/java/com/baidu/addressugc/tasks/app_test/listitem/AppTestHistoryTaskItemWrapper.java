/*
 * Turns an app-test task into a history-list item. The item reuses the app-download history
 * behaviour and is drawn with the large-icon history layout. The nested item adds only three fixed
 * values: an award hint, the action binding key "DOWNLOAD" and the view binding key that select
 * how the row is handled and shown.
 */
package com.baidu.addressugc.tasks.app_test.listitem;

import com.baidu.addressugc.tasks.app_test.AppTestTaskInfo;
import com.baidu.addressugc.tasks.download.listitem.AbstractHistoryTaskItemWithAppDownload;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.IHistoryTaskItem;
import com.baidu.android.microtask.ui.ILargeIconHistoryTaskItem;
import com.baidu.android.microtask.ui.convertor.IHistoryTaskItemWrapper;

public class AppTestHistoryTaskItemWrapper implements IHistoryTaskItemWrapper {
    
    @Override
    public IHistoryTaskItem wrap(ITask<?> task, IParameters controls) {
        // The cast is unchecked and controls is ignored, so callers must pass only tasks whose
        // info is an AppTestTaskInfo.
        return new AppTestHistoryTaskItem((ITask<AppTestTaskInfo>)task); 
    }

    private static class AppTestHistoryTaskItem 
    extends AbstractHistoryTaskItemWithAppDownload<AppTestTaskInfo>
    implements ILargeIconHistoryTaskItem {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 1L;

        public AppTestHistoryTaskItem(ITask<AppTestTaskInfo> task) {
            super(task);
        }

        @Override
        public String getAwardIncompletedHint() {
            return "参与测试已获得更多奖励";
        }

        @Override
        public String getActionBinding() {
            return "DOWNLOAD";
        }
        
        @Override
        public String getViewBinding() {
            return "LargeIconHistoryTask";
        }
    }
}
