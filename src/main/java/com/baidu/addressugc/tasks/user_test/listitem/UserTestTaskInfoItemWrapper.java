/*
 * Turns a generic task into a list item only when it is a user-test task with app info attached.
 * Any other input returns null. The item it builds gets a large-icon view binding, and its action
 * binding is the task model's class name.
 */
package com.baidu.addressugc.tasks.user_test.listitem;

import com.baidu.addressugc.tasks.user_test.model.UserTestTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ILargeIconTaskInfoItem;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

/**
 * 创建一个新的Item类型，用于和通用的Item相区分 <br/>
 * Item类型需要填上Item生成时使用的action和当前所使用的viewBinding
 */
public class UserTestTaskInfoItemWrapper implements ITaskInfoItemWrapper {
    @Override
    public ITaskInfoItem wrap(ITaskInfo task, IParameters parameters) {
        // Null input, tasks of other types and user-test tasks without app info all fall through
        // to null. The app info check protects the base item's getters, which read that info
        // directly.
        if (task != null && task instanceof UserTestTaskInfo) {
            UserTestTaskInfo userTestTask = (UserTestTaskInfo) task;
            if (userTestTask.getUserTestAppInfo() != null) {
                return new UserTestTaskInfoItem(userTestTask);
            }
        }
        return null;
    }

    /**
     * 用户测试任务列表Item
     */
    private static class UserTestTaskInfoItem extends AbstractUserTestTaskInfoItem<UserTestTaskInfo>
            implements ILargeIconTaskInfoItem {
        private static final long serialVersionUID = 1L;

        public UserTestTaskInfoItem(UserTestTaskInfo model) {
            super(model);
        }

        /**
         * 设置生成这个Item用的的action
         */
        @Override
        public String getActionBinding() {
            /**
             * 设置生成Action的Model类
             */
            return UserTestTaskInfo.class.getName();
        }

        /**
         * 设置用于显示数据项的ViewBinding
         */
        @Override
        public String getViewBinding() {
            // This fixed key names the view binding used to render the item, and it matches the
            // ILargeIconTaskInfoItem type the class implements.
            return "LargeIconTaskInfo";
        }
    }
}
