/*
 * Adapts a user-test task into the item shown in a task list. The icon URL and version name come
 * from the task's attached app info, and the description is the primary text. The reward shown is
 * the total of the score awards among the task's default awards. The wrapper's item subclass
 * extends this and adds the view and action bindings.
 */
package com.baidu.addressugc.tasks.user_test.listitem;

import com.baidu.addressugc.tasks.user_test.model.UserTestTaskInfo;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.taskaward.CTScoreTaskAward;
import com.baidu.android.microtask.ui.convertor.AbstractTaskInfoItem;

import java.util.List;

/**
 * 用户测试任务列表中需要显示的Item，非通用数据项内容填写处
 */
public class AbstractUserTestTaskInfoItem<T extends UserTestTaskInfo> extends
        AbstractTaskInfoItem<T> {

    public AbstractUserTestTaskInfoItem(T info) {
        super(info);
    }

    /**
     * Reads the app info without a null check, and so does getSecondaryInfo;
     * UserTestTaskInfoItemWrapper only builds items when that app info is set.
     */
    public String getIconUrl() {
        LogHelper.log(this, "TESTWRAP: USERTEST ICONURL" + getData().getUserTestAppInfo().getIconUrl());
        return getData().getUserTestAppInfo().getIconUrl();
    }

    public String getPrimaryInfo() {
        return getData().getDescription();
    }

    public String getSecondaryInfo() {
        return getData().getUserTestAppInfo().getVersionName();
    }

    public String getRewardAmount() {
        return String.valueOf(getTotalAwardAmount());
    }

    public String getRewardType() {
        return getPrimaryRewardType();
    }
    
    /**
     * Only CTScoreTaskAward entries are counted, and other award types are skipped. For example,
     * score awards of 10 and 5 give 15, and a task with no score awards gives 0.
     */
    public int getTotalAwardAmount() {
        int score = 0;
        
        List<CTScoreTaskAward> awards = DataHelper.findItemsInList(getData().getDefaultTaskAwards(), CTScoreTaskAward.class);
        for (CTScoreTaskAward award : awards) {
            score += award.getValue();
        }
        return score;
    }

}
