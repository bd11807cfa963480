/*
 * Wraps a task scene as a list item and turns its fields into display values. Title and
 * description fall back to an empty string, and award text comes from the first default award. The
 * icon is always the same built-in drawable, and the icon tag is parsed from the scene's extra
 * JSON.
 */
package com.baidu.addressugc.ui.listview.model;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.taskaward.ITaskAward;

import org.json.JSONObject;

/**
 * 任务场景(数据)
 * 
 */
public abstract class AbstractTaskSceneData implements IListItemData {
    private ITaskScene _data = null;

    public AbstractTaskSceneData(ITaskScene data) {
        _data = data;
    }

    public ITaskScene getData() {
        return _data;
    }

    /**
     * Only the first default award counts; a null or empty award list yields an empty string
     * instead of throwing.
     */
    public String getAwardValue() {
        if (getData().getDefaultTaskAwards() != null
                && getData().getDefaultTaskAwards().size() > 0) {
            ITaskAward award = getData().getDefaultTaskAwards().get(0);
            return award.getValueText();
        }
        return "";
    }

    public Drawable getSceneDrawable() {
        // 使用res中的默认任务图标
        return SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_default_task_icon);
    }

    public String getTitle() {
        return getData().getTitle() == null ? "" : getData().getTitle();
    }

    public String getDescription() {
        return getData().getDescription() == null ? "" : getData().getDescription();
    }

    /**
     * Follows the same first-award rule as getAwardValue, returning the award's type display name
     * or an empty string.
     */
    public String getAwardType() {
        if (getData().getDefaultTaskAwards() != null
                && getData().getDefaultTaskAwards().size() > 0) {
            ITaskAward award = getData().getDefaultTaskAwards().get(0);
            return award.getTypeDisplayName();
        }
        return "";
    }

    /**
     * 获得Icon Tag
     */
    public IconTag getIconTag() {

        // Reads the "icon_tag" object from the scene's extra data; when it is absent, no tag is
        // built and callers get null.
        JSONObject jsonObject =
                InfoExtractor.getJSONObjectExtraValue(_data.getExtra(),
                        "icon_tag");

        if (jsonObject == null) {
            return null;
        }

        IconTag iconTag = new IconTag();
        iconTag.setAction(jsonObject.optInt("action", 0));
        // A tag without "new_time" gets DEFAULT_DAY (7), while a missing "action" becomes 0, which
        // is not ACTION_RECOMMEND.
        iconTag.setDay(jsonObject.optInt("new_time", IconTag.DEFAULT_DAY));

        return iconTag;
    }

}
