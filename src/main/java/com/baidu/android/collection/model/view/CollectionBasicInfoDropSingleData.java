/*
 * Wraps one base-info choice as a list item and forwards each getter to it. getContent turns a
 * null content into an empty string so views can bind it directly.
 */
package com.baidu.android.collection.model.view;

import com.baidu.android.collection.model.task.CollectionTaskBaseChoice;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

public class CollectionBasicInfoDropSingleData implements IListItemData {
    /**
     * Set only in the constructor, and every getter dereferences it, so a null choice fails on
     * first access.
     */
    private CollectionTaskBaseChoice mBasicChoice;

    public CollectionBasicInfoDropSingleData(CollectionTaskBaseChoice basicChoice) {
        mBasicChoice = basicChoice;
    }

    public CollectionTaskBaseChoice getData() {
        return mBasicChoice;
    }

    public String getShowStr() {
        return getData().getShowStr();
    }

    public String getContent() {
        return (getData().getContent() != null ? getData().getContent() : "");
    }

    public int getQuotaStatus() {
        return getData().getQuotaStatus();
    }
}
