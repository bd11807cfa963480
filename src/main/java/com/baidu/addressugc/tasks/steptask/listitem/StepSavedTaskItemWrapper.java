/*
 * Adapts tasks whose info is a StepTaskInfo for the saved task list. wrap returns a
 * StepSavedTaskItem for a match and null for a null task, missing info or another info type. The
 * item keeps the base class behaviour and only supplies the icon from the shared resource manager.
 */
package com.baidu.addressugc.tasks.steptask.listitem;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.model.StepTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.ISavedTaskItem;
import com.baidu.android.microtask.ui.convertor.AbstractSavedTaskItem;
import com.baidu.android.microtask.ui.convertor.ISavedTaskItemWrapper;

/**
 * 在缓存任务列表中对该类型任务的展示进行封装。
 */
public class StepSavedTaskItemWrapper implements ISavedTaskItemWrapper {

    @Override
    public ISavedTaskItem wrap(ITask<?> item, IParameters extra) {
        // The instanceof test confirms the info type before the generic cast below, which the
        // compiler cannot check.
        if (item != null && item.getInfo() != null
                && item.getInfo() instanceof StepTaskInfo)
            return new StepSavedTaskItem((ITask<StepTaskInfo>) item);
        return null;
    }

    private static class StepSavedTaskItem extends
            AbstractSavedTaskItem<StepTaskInfo> {
        /**
         * A fixed serial version lets stored items be read back while the class layout stays the
         * same.
         */
        private static final long serialVersionUID = 7564736659007218856L;

        public StepSavedTaskItem(ITask<StepTaskInfo> item) {
            super(item);
        }

        @Override
        public Drawable getIconDrawable() {
            return SysFacade.getResourceManager().getDrawable(
                    R.drawable.v2_i_discovery);
        }

    }

}
