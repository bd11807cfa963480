/*
 * Turns app-test task info into a task-list row only when the info carries download app info. Any
 * other input, including null or another info type, gives null. The row inherits its download
 * behaviour from AbstractTaskInfoItemWithAppDownload and is drawn with the large-icon task layout.
 */
package com.baidu.addressugc.tasks.app_test.listitem;

import com.baidu.addressugc.tasks.app_test.AppTestTaskInfo;
import com.baidu.addressugc.tasks.download.listitem.AbstractTaskInfoItemWithAppDownload;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ILargeIconTaskInfoItem;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

public class AppTestTaskInfoItemWrapper implements ITaskInfoItemWrapper {

    @Override
    public ITaskInfoItem wrap(ITaskInfo task, IParameters controls) {
        if ((task != null) && (task instanceof AppTestTaskInfo)) {
            AppTestTaskInfo appTestTask = (AppTestTaskInfo)task;
            
            // Info without download app info gets no row at all, rather than a row with missing
            // download data.
            if (appTestTask.getDownloadAppInfo() != null) {
                return new AppTestTaskInfoItem(appTestTask);
            } 
        } 
        
        return null;
    }

    private static class AppTestTaskInfoItem 
    extends AbstractTaskInfoItemWithAppDownload<AppTestTaskInfo> 
    implements ILargeIconTaskInfoItem {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 1L;

        public AppTestTaskInfoItem(AppTestTaskInfo task) {
            super(task);
        }

        @Override
        public String getActionBinding() {
            // The history item uses a fixed key, but this action key is the fully qualified class
            // name, so renaming or moving AppTestTaskInfo changes it.
            return AppTestTaskInfo.class.getName();
        }
        
        @Override
        public String getViewBinding() {
            return "LargeIconTaskInfo";
        }
    }
}
