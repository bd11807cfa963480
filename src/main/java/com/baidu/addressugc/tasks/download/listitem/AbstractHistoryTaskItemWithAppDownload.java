/*
 * Adapts a handled ITask whose info carries app-download data into a history list item. The icon
 * and main text come from the task info. The reward text compares the score earned so far with the
 * score the task offers. Both figures add up CTScoreTaskAward values: the offered score from the
 * info's default awards, and the earned score from the task's own awards. Subclasses supply only
 * the hint for incomplete awards.
 */
package com.baidu.addressugc.tasks.download.listitem;

import com.baidu.addressugc.tasks.download.model.TaskInfoWithAppDownload;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.taskaward.CTScoreTaskAward;
import com.baidu.android.microtask.ui.convertor.AbstractHistoryTaskItem;

import java.util.List;

/**
 * 详细说明：历史任务列表条目
 */
public abstract class AbstractHistoryTaskItemWithAppDownload<T extends TaskInfoWithAppDownload> 
        extends AbstractHistoryTaskItem<T> {

    public AbstractHistoryTaskItemWithAppDownload(ITask<T> data) {
        super(data);
    }

    public String getIconUrl() {
        return ((TaskInfoWithAppDownload) getData().getInfo())
                .getDownloadAppInfo().getImgUrl();
    }
    
    public String getPrimaryInfo() {
        return ((TaskInfoWithAppDownload) getData().getInfo()).getDescription();
    }

    /**
     * The task counts as complete once the earned score reaches or exceeds the offered score, so a
     * task offering no score awards counts as complete at 0 of 0.
     */
    public String getSecondaryInfo() {
        return getCurrentAwardAmount() >= getTotalAwardAmount()
                ? getAwardCompletedHint()
                : getAwardIncompletedHint();
    }

    /**
     * For example, 10 earned of 30 gives "10/30", while 30 or more earned shows only the earned
     * number.
     */
    public String getRewardAmount() {
        return getCurrentAwardAmount() >= getTotalAwardAmount()
                ? String.valueOf(getCurrentAwardAmount())
                : (String.valueOf(getCurrentAwardAmount()) + "/"
                        + String.valueOf(getTotalAwardAmount()));
    }
    
    public String getRewardType() {
        return getPrimaryRewardType();
    }

    /**
     * Sums only the entries that DataHelper.findItemsInList returns for CTScoreTaskAward, so other
     * kinds of award add nothing.
     */
    public int getTotalAwardAmount() {
        int totalAmount = 0;
        List<CTScoreTaskAward> scoreViewList = DataHelper.findItemsInList(
                getData().getInfo().getDefaultTaskAwards(),
                CTScoreTaskAward.class);
        for (CTScoreTaskAward scoreViewItem : scoreViewList) {
            totalAmount += scoreViewItem.getValue();
        }
        return totalAmount;
    }
    
    /**
     * The same summation as getTotalAwardAmount, but over the awards recorded on the task rather
     * than the info's defaults.
     */
    public int getCurrentAwardAmount() {
        int totalAmount = 0;
        List<CTScoreTaskAward> scoreViewList = DataHelper.findItemsInList(
                getData().getTaskAwards(), CTScoreTaskAward.class);
        for (CTScoreTaskAward scoreViewItem : scoreViewList) {
            totalAmount += scoreViewItem.getValue();
        }
        return totalAmount;
    }
    
    public String getAwardCompletedHint() {
        return "您已获得该任务的全部奖励";
    }
    
    public abstract String getAwardIncompletedHint();
    
}
