/*
 * Adapts one scheduled item from the user's task list to the list-adapter interface by forwarding
 * each getter to the wrapped item. Only getName turns null into an empty string. The score unit,
 * channel user and receive time strings pass through unchanged, so they may be null.
 */
package com.baidu.android.collection.model.view;

import com.baidu.android.collection.model.task.CollectionMyTaskScheduleItem;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

public class CollectionMyTaskData implements IListItemData {

    /**
     * Never reassigned after construction, and every getter dereferences it.
     */
    private CollectionMyTaskScheduleItem myTaskSchedule;

    public CollectionMyTaskData(CollectionMyTaskScheduleItem mTaskSchedule) {
        this.myTaskSchedule = mTaskSchedule;
    }

    public CollectionMyTaskScheduleItem getData() {
        return myTaskSchedule;
    }

    public long getTaskId() {
        return getData().getId();
    }

    public String getName() {
        return (getData().getName() != null ? getData().getName() : "");
    }

    /**
     * Callers must use this exact method name; it returns the item's type as a short.
     */
    public short getTpye() {
        return getData().getType();
    }

    public int getPageAnswerCount() {
        return getData().getPageAnswerCount();
    }

    public int getPagePushAuditCount() {
        return getData().getPagePushAuditCount();
    }

    public int getUnitQualifyCount() {
        return getData().getUnitQualifyCount();
    }

    public int getScoreShouldSendPay() {
        return getData().getScoreShouldSendPay();
    }

    public int getScoreRealSendPay() {
        return getData().getScoreRealSendPay();
    }

    public String getScoreUnit() {
        return getData().getScoreUnit();
    }

    public String getScoreChannelUser() {
        return getData().getScoreChannelUser();
    }

    public String getReceiveTime() {
        return getData().getReceiveTime();
    }
}
