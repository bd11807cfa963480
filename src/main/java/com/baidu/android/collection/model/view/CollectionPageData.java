/*
 * Wraps a collection page for list display. It forwards identifiers and the question map, and
 * builds Chinese labels and two progress percentages from the user's submitted page count against
 * the page's minimum and maximum limits. A maximum of -1 means there is no upper limit.
 * getMinProgress measures progress toward the minimum. getMaxProgress starts only once the minimum
 * is reached and measures the span between minimum and maximum.
 */
package com.baidu.android.collection.model.view;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.page.CollectionPage;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.Map;

public class CollectionPageData implements IListItemData {

    private CollectionPage mPage;

    public CollectionPageData(CollectionPage page) {
        mPage = page;
    }

    public CollectionPage getData() {
        return mPage;
    }

    public String getPageReference() {
        return getData().getReference();
    }

    public long getPageId() {
        return getData().getId();
    }

    public int getPageReceiveId() {
        return getData().getPageReceiveId();
    }

    public long getProjectId() {
        return getData().getProjectId();
    }

    public short getBarcodeFlag() {
        return getData().getBarcodeFlag();
    }

    public int getMinDeviceNum() {
        return getData().getMinDeviceNum();
    }

    public Map<Integer, CollectionQuestion> getQuestions() {
        return getData().getQuestionList();
    }

    public String getDonePageStr() {
        return "已提交" + String.valueOf(getData().getUserSubmitPageNum()) + "页";
    }

    public String getMinLimitPageStr() {
        return "至少" + String.valueOf(getData().getMinSubmitPageNum()) + "页";
    }

    public String getMaxLimitPageStr() {

        int maxLimit = getData().getMaxSubmitPageNum();
        // -1 marks an unlimited maximum and is shown as the no-limit label instead of a number.
        if (maxLimit == -1) {
            return "无上限";
        }
        return "上限" + String.valueOf(maxLimit) + "页";
    }

    public boolean reachMinLimit() {
        return getData().getUserSubmitPageNum() >= getData().getMinSubmitPageNum();
    }

    public int getMinProgress() {
        if (reachMinLimit()) {
            return 100;
        }
        else {
            // The cast to float comes before the division and the result is floored, e.g. 3
            // submitted of a minimum 8 gives floor(300/8.0) = 37.
            return (int) Math.floor((float) (getData().getUserSubmitPageNum() * 100)
                            / getData().getMinSubmitPageNum());
        }
    }

    public int getMaxProgress() {
        if (!reachMinLimit()) {
            return 0;
        }

        int userSubmit = getData().getUserSubmitPageNum();
        int minLimit = getData().getMinSubmitPageNum();
        int maxLimit = getData().getMaxSubmitPageNum();

        int result = 0;
        int passed = userSubmit - minLimit;

        // With no maximum there is no range to divide by, so any page past the minimum shows a
        // fixed half-full bar, and exactly at the minimum it stays 0.
        if (maxLimit == -1) {
            if (passed != 0) {
                result = 50;
            }
        }
        else {
            // E.g. minimum 5, maximum 15, 9 submitted: passed is 4, so floor(400/10.0) = 40.
            result = (int) Math.floor((float) (passed * 100) / (maxLimit - minLimit));
        }
        return result;

    }

    public Drawable getYellowStarDrawable() {

        return SysFacade.getResourceManager().getDrawable(R.drawable.collection_page_progress_yellow_star);
    }

    public boolean isUploadMode() {
        // Only a submit way of 0 counts as upload mode.
        return getData().getSubmitWay() == 0;
    }
}
