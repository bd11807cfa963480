/*
 * Builds saved-task list items for app-test tasks. wrap accepts only a non-null task whose info is
 * an AppTestTaskInfo and returns null for anything else. The item takes all its behaviour from
 * AbstractSavedTaskItem except the icon.
 */
package com.baidu.addressugc.tasks.app_test.listitem;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.app_test.AppTestTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.ISavedTaskItem;
import com.baidu.android.microtask.ui.convertor.AbstractSavedTaskItem;
import com.baidu.android.microtask.ui.convertor.ISavedTaskItemWrapper;

public class AppTestSavedTaskItemWrapper implements ISavedTaskItemWrapper {

    @Override
    public ISavedTaskItem wrap(ITask<?> task, IParameters controls) {
        // The type test on the info is what makes the unchecked cast on the next line hold.
        if ((task != null) && (task.getInfo() != null) 
            && (task.getInfo() instanceof AppTestTaskInfo)) {
            return new AppTestSavedTaskItem((ITask<AppTestTaskInfo>)task);
        }
        
        return null;
    }
    
    private static class AppTestSavedTaskItem 
    extends AbstractSavedTaskItem<AppTestTaskInfo> {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 7564736659007218856L;

        public AppTestSavedTaskItem(ITask<AppTestTaskInfo> task) {
            super(task);
        }

        @Override
        public Drawable getIconDrawable() {
            // Every app-test saved item gets the same drawable, looked up through the shared
            // resource manager on each call rather than stored in a field.
            return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_discovery);
        }
    }
}
