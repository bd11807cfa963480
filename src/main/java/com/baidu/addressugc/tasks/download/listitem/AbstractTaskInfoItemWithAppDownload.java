/*
 * Adapts a task info carrying app-download data into a list item for a task not yet taken. The
 * icon URL and description come from the info and its DownloadAppInfo, and the secondary line
 * shows the app's version name. The reward shows the offered score total only. The concrete item
 * in DownloadTaskInfoItemWrapper adds the view and action bindings.
 */
package com.baidu.addressugc.tasks.download.listitem;

import com.baidu.addressugc.tasks.download.model.TaskInfoWithAppDownload;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.microtask.taskaward.CTScoreTaskAward;
import com.baidu.android.microtask.ui.convertor.AbstractTaskInfoItem;

import java.util.List;

public abstract class AbstractTaskInfoItemWithAppDownload<T extends TaskInfoWithAppDownload>
        extends AbstractTaskInfoItem<T> {

    public AbstractTaskInfoItemWithAppDownload(T data) {
        super(data);
    }
    
    /**
     * Dereferences getDownloadAppInfo without a check, so items must be built only from info whose
     * app info is set, as DownloadTaskInfoItemWrapper ensures.
     */
    public String getIconUrl() {
        return ((TaskInfoWithAppDownload) getData())
                .getDownloadAppInfo().getImgUrl();
    }
    
    public String getPrimaryInfo() {
        return ((TaskInfoWithAppDownload) getData()).getDescription();
    }

    public String getSecondaryInfo() {
        return ((TaskInfoWithAppDownload) getData())
                .getDownloadAppInfo().getVersionName();
    }

    public String getRewardAmount() {
        return String.valueOf(getTotalAwardAmount());
    }

    public String getRewardType() {
        return getPrimaryRewardType();
    }

    /**
     * Adds up the values of the CTScoreTaskAward entries among the default awards. For example,
     * score awards of 10 and 20 give 30, which getRewardAmount shows as "30".
     */
    public int getTotalAwardAmount() {
        int totalAmount = 0;
        List<com.baidu.android.microtask.taskaward.CTScoreTaskAward> scoreViewList = DataHelper
                .findItemsInList(((TaskInfoWithAppDownload) getData())
                        .getDefaultTaskAwards(),
                        CTScoreTaskAward.class);
        for (com.baidu.android.microtask.taskaward.CTScoreTaskAward scoreViewItem : scoreViewList) {
            totalAmount += scoreViewItem.getValue();
        }
        return totalAmount;
    }

    
}
